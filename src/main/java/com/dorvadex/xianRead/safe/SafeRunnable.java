/*
 * Runs the wrapped task and discards any RuntimeException, so the calling thread continues; Errors
 * still propagate.
 */
package com.dorvadex.xianRead.safe;

/**
 * 安全的runnable
 */
public class SafeRunnable implements Runnable {

    private final Runnable task;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (RuntimeException ignored) {
        }
    }
}
