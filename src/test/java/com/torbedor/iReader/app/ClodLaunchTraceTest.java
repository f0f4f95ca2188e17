/*
 * Checks that ClodLaunchTrace keeps one trace per thread through its thread-local. Begin and end
 * lines are logged under a tag ending in the thread name, and each end line is indented like its
 * begin and carries a timing. Logs are read back from ShadowLog, and the trailing millisecond
 * count is normalised so the expected lines are fixed.
 */
package com.torbedor.iReader.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClodLaunchTraceTest {

    private static List<String> traceLines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith(ClodLaunchTrace.TRACE_TAG)) {
                // Only a trailing run of digits followed by ms is replaced: a message ending in
                // 12ms ends in Nms instead.
                lines.add(item.tag + "|" + item.msg.replaceAll("\\d+ms$", "Nms"));
            }
        }
        return lines;
    }

    @Test
    public void nestedSectionsLogIndentedPerThreadAndAnUnopenedEndDoesNothing() throws Exception {
        ClodLaunchTrace.initialize();
        ClodLaunchTrace.getLocal().set(new ClodLaunchTrace());
        ClodLaunchTrace trace = ClodLaunchTrace.getLocal().get();
        // Indent grows two spaces per section still open on this thread: launch at 0, db at 2,
        // index at 4.
        trace.beginSection("launch");
        trace.beginSection("db");

        // The worker's own trace starts at depth zero and logs under the tag "worker", so nesting
        // is not shared across threads.
        Thread worker = new Thread(() -> {
            ClodLaunchTrace.getLocal().set(new ClodLaunchTrace());
            ClodLaunchTrace.getLocal().get().beginSection("net");
            ClodLaunchTrace.getLocal().get().endSection();
        }, "worker");
        worker.start();
        worker.join();

        trace.beginSection("index");
        trace.endSection();
        trace.endSection();
        trace.endSection();
        // Four ends against three begins; the extra end finds nothing open and logs nothing, as
        // the list of exactly eight lines shows.
        trace.endSection();

        String main = ClodLaunchTrace.TRACE_TAG + " " + Thread.currentThread().getName();
        String w = ClodLaunchTrace.TRACE_TAG + " worker";
        assertEquals(List.of(
                main + "|launch begin",
                main + "|  db begin",
                w + "|net begin",
                w + "|net end 耗时：Nms",
                main + "|    index begin",
                main + "|    index end 耗时：Nms",
                main + "|  db end 耗时：Nms",
                main + "|launch end 耗时：Nms"), traceLines());
    }
}
