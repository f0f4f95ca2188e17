/*
 * Tests DownloadTask's state handling. The listener's getManager returns a lambda Downloader that
 * only records each state it is handed, while status and finish callbacks are logged as text. The
 * first test starts a task, round-trips it through toJson and restoreFromJson into a fresh task,
 * then cancels it and polls until it settles at idle. The second posts errors with two codes and
 * checks that only one of them moves the task to failed, and that a task-finished message ends at
 * idle with no error.
 */
package com.ss.ttvideoengine.download;

import android.os.Message;

import com.ss.ttvideoengine.utils.DownloadError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    final List<Integer> states = new ArrayList<>();
    final List<String> events = new ArrayList<>();

    DownloadTask task() {
        DownloadTask task = new DownloadTask();
        // Every task in these tests, the restored one included, is reset right after construction
        // and before any other call.
        task.reset();
        task.setListener(new DownloadListener() {
            @Override
            public void onStatusChanged(DownloadTask t, DownloadError error) {
                events.add("status " + (error == null ? null : error.code));
            }

            @Override
            public void onFinished(DownloadTask t) {
                events.add("finished");
            }

            @Override
            public Downloader getManager() {
                // The Downloader lambda only records the state, so no real transfer starts and
                // every state change comes from the task itself.
                return (listener, t, state) -> states.add(state);
            }
        });
        return task;
    }

    @Test
    public void startSaveRestoreAndCancel() throws Exception {
        DownloadTask task = task();
        task.taskId = 7;
        task.setDescription("episode 1");
        task.mediaKeys = new ArrayList<>(Arrays.asList("k1", "k2"));
        task.bytesReceivedMap.put("k1", 100L);
        task.start();
        // start hands exactly one state, downloading, to the manager.
        assertEquals(Arrays.asList(DownloadTask.STATE_DOWNLOADING), states);

        DownloadTask restored = new DownloadTask();
        restored.reset();
        // Task id, description, state, media keys and per-key byte counts must all survive the
        // JSON round trip.
        restored.restoreFromJson(task.toJson());
        assertEquals(7, restored.taskId);
        assertEquals("episode 1", restored.getDescription());
        assertEquals(DownloadTask.STATE_DOWNLOADING, restored.getState());
        assertEquals(Arrays.asList("k1", "k2"), restored.mediaKeys);
        assertEquals(100L, (long) restored.bytesReceivedMap.get("k1"));

        task.cancel();
        assertEquals(DownloadTask.STATE_CANCELING, task.getState());
        // Cancelling completes asynchronously: the loop sleeps 10 ms and drains the main looper up
        // to 200 times, about two seconds, until the state reaches idle.
        for (int i = 0; i < 200 && task.getState() != DownloadTask.STATE_IDLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(DownloadTask.STATE_IDLE, task.getState());
        // The cancel path reports finished once and raises no status change.
        assertEquals(Arrays.asList("finished"), events);
    }

    @Test
    public void errorsFailOnlyWhenNotRecoverableAndFinishingIsNoFailure() {
        DownloadTask task = task();
        task.start();
        // Both errors reach the listener as status changes, but code -1 leaves the task
        // downloading while -9995 moves it to failed.
        task.postError(new DownloadError(-1, "timeout"));
        ShadowLooper.idleMainLooper();
        assertEquals(DownloadTask.STATE_DOWNLOADING, task.getState());
        task.postError(new DownloadError(-9995, "no space"));
        ShadowLooper.idleMainLooper();
        assertEquals(DownloadTask.STATE_FAILED, task.getState());
        assertEquals(Arrays.asList("status -1", "status -9995"), events);

        DownloadTask done = task();
        done.start();
        // initHandler is called before the handler field is read, so the finished message can be
        // sent directly; the task ends finished, idle and without an error.
        done.initHandler();
        done.handler.sendMessage(Message.obtain(done.handler, DownloadTask.MSG_TASK_FINISHED));
        ShadowLooper.idleMainLooper();
        assertTrue(done.finished);
        assertEquals(DownloadTask.STATE_IDLE, done.getState());
        assertNull(done.getError());
    }
}
