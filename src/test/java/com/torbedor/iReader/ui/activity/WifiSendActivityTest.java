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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J5.7-J5.9: a client sends files to the phone's lite server; the transfer list follows them. */
@RunWith(RobolectricTestRunner.class)
public class WifiSendActivityTest {

    @Test
    public void announcedFilesArriveAreImportedAndTheListIsCleared() throws Exception {
        WifiSendActivity activity = Robolectric.buildActivity(WifiSendActivity.class).setup().get();
        Matcher address = Pattern.compile(":(\\d+)").matcher(((TextView) activity.findViewById(R.id.wifi_address)).getText());
        assertTrue(address.find());
        String server = "http://127.0.0.1:" + address.group(1);
        final RecyclerView rows = activity.findViewById(R.id.wifi_send_recycle);

        assertEquals("{\"code\":0,\"msg\":\"ok\"}", post(server + "/uploadSendList", "[\"a.txt\",\"b.txt\"]"));
        Wait.until(() -> rows.getChildCount() == 2);
        assertEquals("等待传输", progress(rows, 0));

        post(server + "/upload?name=a.txt", "第一章");
        Wait.until(() -> "传输成功".equals(progress(rows, 0)));
        assertEquals("已收到：a.txt", ((TextView) activity.findViewById(R.id.wifi_receive)).getText().toString());
        assertNotNull(DBAdapter.getInstance().queryBook(PATH.getBookDir() + "a.txt"));
        assertEquals(404, status(server + "/nothing"));

        // a received file that is gone: the import fails, the user is asked to retry, and the retry brings it in
        String lost = PATH.getBookDir() + "b.txt";
        Intent intent = new Intent("ACTION_WIFI_RECEIVE_FILE").putExtra("device", "/127.0.0.1").putExtra("file", lost)
                .putExtra("fileName", "b.txt").putExtra("clientFileName", "b.txt");
        ActionManager.sendBroadcast(intent);
        Wait.until(() -> "传输失败".equals(progress(rows, 1)));
        FILE.writeFile("第二章".getBytes(StandardCharsets.UTF_8), lost);
        click(DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> "传输成功".equals(progress(rows, 1)));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_wifisend_id, 0);
        click(DialogInterface.BUTTON_POSITIVE);
        Wait.until(() -> activity.findViewById(R.id.wifi_send_empty).getVisibility() == View.VISIBLE);
        assertTrue(!toolbar.getMenu().findItem(R.id.menu_wifisend_id).isEnabled());
    }

    private static String progress(RecyclerView rows, int index) {
        View row = rows.getChildAt(index);
        return row == null ? null : ((TextView) row.findViewById(R.id.progress)).getText().toString();
    }

    private static void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
    }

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
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }
}
