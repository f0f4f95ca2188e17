// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;

import org.json.JSONArray;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bubble over the welfare tab: each fetch of a user answers that user's next bubble of welfare.json in turn
 * ({"id","text","type"}); once all were shown the answer has no body.
 */
final class WelfareBubbleHandler extends PathHandler {

    private final Map<String, Integer> mShown = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return URI.create(URL.URL_WELFARE_TAB_BUBBLE).getPath();
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        JSONArray bubbles = data("welfare.json").getJSONArray("bubbles");
        int next = mShown.merge(user, 1, Integer::sum) - 1;
        return next < bubbles.length() ? bubbles.getJSONObject(next) : null;
    }
}
