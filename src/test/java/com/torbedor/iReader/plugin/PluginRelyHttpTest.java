/*
 * Makes real HTTP calls through PluginRely to the AppServer and checks the per-user recommend
 * switch, the failure event and appendURLParam. call() turns the listener callback into a blocking
 * result of event, data and tag, waiting at most 10 seconds. body() insists on event 5 and code 0
 * before it returns the body object. get() builds a signed query for one user and action, so the
 * switch can be read or changed per user.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's HTTP calls against the server stand-in, made the way PreferenceFetcher and BookshelfPriceRemindManager make
 * them (signed params, common URL params, event 0 or 5).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginRelyHttpTest {

    @Before
    public void startServer() {
        AppServer.start();
    }

    @Test
    public void recommendSwitchIsReadAndSetPerUser() throws Exception {
        assertEquals("open", body(get("reader-a", "get")).getString("status"));

        String url = PluginRely.appendURLParam(URL.URL_MINE_RECOMMEND + "?usr=reader-a");
        // The POST carries the change in its body, while the user and the common params travel in
        // the URL built just above.
        Object[] posted = call(listener -> PluginRely.postUrlString(false, url, listener, "tag", "act=update&status=closed"));
        assertEquals("closed", body(posted).getString("status"));
        assertEquals("tag", posted[2]);

        assertEquals("closed", body(get("reader-a", "get")).getString("status"));
        assertEquals("open", body(get("reader-b", "get")).getString("status"));

        // remove is answered with event 5 but a non-zero code, so it is checked by hand rather
        // than through body().
        Object[] refused = get("reader-a", "remove");
        assertEquals(5, refused[0]);
        assertEquals(40003, new JSONObject((String) refused[1]).getInt("code"));
    }

    @Test
    public void failuresAreEventZeroAndCommonParamsGoOnOnce() throws Exception {
        Object[] missing = call(listener -> PluginRely.getUrlString(false, URL.URL_BASE_PHP + "/no/such/path", listener, null));
        assertEquals(0, missing[0]);

        String once = PluginRely.appendURLParam(URL.URL_READ_BOOK);
        assertTrue(once, once.startsWith(URL.URL_READ_BOOK + "?usr=") && once.contains("&p2=100"));
        assertEquals(once, PluginRely.appendURLParam(once));
    }

    private static Object[] get(String user, String act) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("usr", user);
        params.put("p2", PluginRely.getChannelId());
        PluginRely.addSignParam(params);
        // act is added after addSignParam, so the signing step sees only usr and p2.
        params.put("act", act);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // HashMap order is arbitrary, so the order of the params varies. Each value is
            // URL-encoded, and every pair ends in '&'.
            query.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        String url = PluginRely.appendURLParam(URL.URL_MINE_RECOMMEND + "?" + query);
        return call(listener -> PluginRely.getUrlString(false, url, listener, null));
    }

    private interface Call {
        void make(PluginRely.IPluginHttpListener listener);
    }

    /** The event, its data and the tag. */
    private static Object[] call(Call call) throws Exception {
        CompletableFuture<Object[]> ended = new CompletableFuture<>();
        call.make(new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, Object data, Object... args) {
                // args[0] is the tag passed to the call. complete keeps only the first event, and
                // any later one is ignored.
                ended.complete(new Object[]{event, data, args[0]});
            }
        });
        // Throws TimeoutException if no event arrives within 10 seconds, which fails the test.
        return ended.get(10, TimeUnit.SECONDS);
    }

    private static JSONObject body(Object[] answer) throws Exception {
        assertEquals(5, answer[0]);
        JSONObject json = new JSONObject((String) answer[1]);
        assertEquals(0, json.getInt("code"));
        return json.getJSONObject("body");
    }
}
