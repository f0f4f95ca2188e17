package com.torbedor.iReader.networkDiagnose.task;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs checks one after another, in the order added, on a thread of its own, then tells the finish listener. A check
 * removed before its turn is not run.
 */
public class OrderedTaskExecutor {

    public interface TaskFinishListener {
        void onFinished();
    }

    private final CopyOnWriteArrayList<DiagnoseTask<?>> mTasks = new CopyOnWriteArrayList<>();
    private TaskFinishListener mFinishListener;

    public OrderedTaskExecutor setFinishListener(TaskFinishListener listener) {
        mFinishListener = listener;
        return this;
    }

    public OrderedTaskExecutor addTask(DiagnoseTask<?> task) {
        mTasks.add(task);
        return this;
    }

    public void removeTask(DiagnoseTask<?> task) {
        mTasks.remove(task);
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mTasks.isEmpty()) {
                    DiagnoseTask<?> task;
                    try {
                        task = mTasks.remove(0);
                    } catch (IndexOutOfBoundsException e) {
                        break;
                    }
                    task.run();
                }
                if (mFinishListener != null) {
                    mFinishListener.onFinished();
                }
            }
        }, "NetworkDiagnose");
        thread.setDaemon(true);
        thread.start();
    }
}
