// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The drama after last_play_id, its episodes start_id..end_id as the episode page gives them; after the last
 * drama an empty page: {"episodes": [], "has_more": false}.
 */
final class NextPlayHandler extends PathHandler {

    @Override
    public String path() {
        return "/shortplay/episode/next";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        JSONObject next = ShortPlays.dramaAfter(Integer.parseInt(request.param("last_play_id", "0")));
        if (next == null) {
            return new JSONObject().put("episodes", new JSONArray()).put("has_more", false);
        }
        return ShortPlays.page(user, next, Integer.parseInt(request.param("start_id", "1")),
                Integer.parseInt(request.param("end_id", "0")));
    }
}
