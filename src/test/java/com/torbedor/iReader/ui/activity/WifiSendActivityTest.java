package com.torbedor.iReader.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Wait;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.FILE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A client sends files to the phone's lite server; the transfer list follows them. */
@RunWith(RobolectricTestRunner.class)
public class WifiSendActivityTest {

    /** Screens a test opened: each is destroyed after it, so its list and server take no later test's transfers. */
    private final List<ActivityController<WifiSendActivity>> mOpened = new ArrayList<>();

    /**
     * Destroys the screens in the order they were opened, including the second screen of the
     * back-press test.
     */
    @After
    public void destroyScreens() {
        for (ActivityController<WifiSendActivity> screen : mOpened) {
            screen.destroy();
        }
    }

    @Test
    public void announcedFilesArriveAreImportedAndTheListIsCleared() throws Exception {
        WifiSendActivity activity = open();
        // The port is read from the text on screen rather than fixed, so each screen may bind its
        // own.
        String server = "http://127.0.0.1:" + port(activity);
        final RecyclerView rows = activity.findViewById(R.id.wifi_send_recycle);

        // Announcing two names is answered with code 0 and is expected to add one waiting row per
        // name before any bytes arrive.
        assertEquals("{\"code\":0,\"msg\":\"ok\"}", post(server + "/uploadSendList", "[\"a.txt\",\"b.txt\"]"));
        // Rows appear only after the server side handles the request, so the test polls instead of
        // asserting at once.
        Wait.until(() -> rows.getChildCount() == 2);
        assertEquals("等待传输", progress(rows, 0));

        // The name in the query matches the first announced name, so row 0 is the one expected to
        // turn to success.
        post(server + "/upload?name=a.txt", "第一章");
        Wait.until(() -> "传输成功".equals(progress(rows, 0)));
        assertEquals("已收到：a.txt", ((TextView) activity.findViewById(R.id.wifi_receive)).getText().toString());
        // The received file is expected under the book directory and imported into the book table.
        assertNotNull(DBAdapter.getInstance().queryBook(PATH.getBookDir() + "a.txt"));
        // An unknown path is expected to get a plain 404.
        assertEquals(404, status(server + "/nothing"));

        // a received file that is gone: the import fails, the user is asked to retry, and the retry brings it in
        String lost = PATH.getBookDir() + "b.txt";
        Intent intent = new Intent("ACTION_WIFI_RECEIVE_FILE").putExtra("device", "/127.0.0.1").putExtra("file", lost)
                .putExtra("fileName", "b.txt").putExtra("clientFileName", "b.txt");
        ActionManager.sendBroadcast(intent);
        Wait.until(() -> "传输失败".equals(progress(rows, 1)));
        // Writing the file only now, between the failure and the retry, is what lets the positive
        // button of the retry dialog import it.
        FILE.writeFile("第二章".getBytes(StandardCharsets.UTF_8), lost);
        click(DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> "传输成功".equals(progress(rows, 1)));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The menu item opens a confirmation dialog, and its positive button is expected to clear
        // the list, show the empty view and disable the item.
        toolbar.getMenu().performIdentifierAction(R.id.menu_wifisend_id, 0);
        click(DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> activity.findViewById(R.id.wifi_send_empty).getVisibility() == View.VISIBLE);
        assertTrue(!toolbar.getMenu().findItem(R.id.menu_wifisend_id).isEnabled());
    }

    @Test
    public void aSlowUploadShowsItsBytesBeforeItIsDone() throws Exception {
        WifiSendActivity activity = open();
        RecyclerView rows = activity.findViewById(R.id.wifi_send_recycle);
        post("http://127.0.0.1:" + port(activity) + "/uploadSendList", "[\"slow.txt\"]");
        // Two 1024-byte halves add up to the 2048 the header announces, so after the first half
        // the row should read 1.00KB/2.00KB, in the same format as getFileSizeFormatStr.
        byte[] half = new byte[1024];
        Arrays.fill(half, (byte) 'x');
        // A raw socket lets the test pause halfway through the body and look at the row before the
        // upload ends.
        try (Socket client = new Socket("127.0.0.1", port(activity))) {
            client.getOutputStream().write("POST /upload?name=slow.txt HTTP/1.1\r\nContent-Length: 2048\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            client.getOutputStream().write(half);
            Wait.until(() -> "1.00KB/2.00KB".equals(progress(rows, 0)));
            client.getOutputStream().write(half);
            // readAllBytes blocks until the server closes the connection, so the reply is only
            // checked after the full body has been sent.
            assertTrue(new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8).endsWith("{\"code\":0,\"msg\":\"ok\"}"));
        }
        Wait.until(() -> "传输成功".equals(progress(rows, 0)));
    }

    @Test
    public void backAsksFirstWhileAnnouncedFilesAreStillExpected() throws Exception {
        WifiSendActivity activity = open();
        RecyclerView rows = activity.findViewById(R.id.wifi_send_recycle);
        post("http://127.0.0.1:" + port(activity) + "/uploadSendList", "[\"c.txt\",\"d.txt\"]");
        Wait.until(() -> rows.getChildCount() == 2);
        // While announced files are still expected, back shows a dialog instead of finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        click(DialogInterface.BUTTON_POSITIVE);
        Wait.until(activity::isFinishing);

        // a device that leaves is no longer waited for: back closes at once
        WifiSendActivity other = open();
        post("http://127.0.0.1:" + port(other) + "/uploadSendList", "[\"e.txt\"]");
        Wait.until(() -> ((RecyclerView) other.findViewById(R.id.wifi_send_recycle)).getChildCount() == 1);
        // The exit broadcast for the same device stops back from waiting on its pending row, so
        // the second back finishes with no dialog.
        ActionManager.sendBroadcast(new Intent(ActionManager.ACTION_WIFI_CLIENT_EXIT).putExtra("device", "/127.0.0.1"));
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    /**
     * Registers every screen for destroyScreens before handing it out.
     */
    private WifiSendActivity open() {
        mOpened.add(Robolectric.buildActivity(WifiSendActivity.class).setup());
        return mOpened.get(mOpened.size() - 1).get();
    }

    private static int port(WifiSendActivity activity) {
        // Takes the first colon that is followed by digits: a text ending in ":8080" gives 8080,
        // and a colon followed by anything else is skipped.
        Matcher address = Pattern.compile(":(\\d+)").matcher(((TextView) activity.findViewById(R.id.wifi_address)).getText());
        assertTrue(address.find());
        return Integer.parseInt(address.group(1));
    }

    /**
     * Returns null while the row is not laid out yet, which lets Wait.until keep polling instead
     * of throwing.
     */
    private static String progress(RecyclerView rows, int index) {
        View row = rows.getChildAt(index);
        return row == null ? null : ((TextView) row.findViewById(R.id.progress)).getText().toString();
    }

    /**
     * Clicks a button of the most recently shown AlertDialog, so it must be called after the
     * dialog for that step has appeared.
     */
    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
    }

    /**
     * setDoOutput turns the request into a POST; the body is written and closed before the
     * response is read, and the whole reply is decoded as UTF-8.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        }
    }

    private static int status(String url) throws Exception {
        // getResponseCode reports an error status such as 404 as a number, where getInputStream
        // would throw.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }
}
