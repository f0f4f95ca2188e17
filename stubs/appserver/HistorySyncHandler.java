// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's watch history, one record per drama (album_id): the play, title, episode order and progress (ms)
 * last watched. Body: {"count": dramas in the user's history}.
 */
final class HistorySyncHandler extends PathHandler {

    static final Map<String, Map<String, JSONObject>> HISTORY = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return "/shortplay/history/sync";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        String albumId = request.param("album_id", "");
        int order = Integer.parseInt(request.param("order", "0"));
        if (albumId.isEmpty() || order < 1) {
            throw new Refusal(40002, "album_id and order wanted");
        }
        Map<String, JSONObject> history = HISTORY.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
        history.put(albumId, new JSONObject()
                .put("play_id", Integer.parseInt(request.param("play_id", "0")))
                .put("title", request.param("title", ""))
                .put("order", order)
                .put("progress", Long.parseLong(request.param("progress", "0"))));
        return new JSONObject().put("count", history.size());
    }
}
