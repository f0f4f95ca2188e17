package com.torbedor.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A byte HTTP channel: get, post bytes or post a form, one request at a time (a new one cancels the one before).
 * The request runs on a worker thread and ends in the listener's events (see HttpEventListener); after cancel() the
 * listener hears nothing more.
 */
public class HttpChannel {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpChannel");
        thread.setDaemon(true);
        return thread;
    });

    private HttpEventListener listener;
    private HttpTask task;

    public void setListener(HttpEventListener listener) {
        this.listener = listener;
    }

    public void get(String url) {
        start(new HttpTask(listener, "GET", url, null, null));
    }

    public void post(String url, byte[] data) {
        start(new HttpTask(listener, "POST", url, data, "application/octet-stream"));
    }

    public void postForm(String url, byte[] form) {
        start(new HttpTask(listener, "POST", url, form, "application/x-www-form-urlencoded; charset=utf-8"));
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void start(HttpTask next) {
        cancel();
        task = next;
        WORKERS.execute(next);
    }
}
