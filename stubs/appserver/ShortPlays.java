// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The short dramas of short-plays.json and what each user did with them: followed dramas, liked episodes, episodes
 * unlocked by reward ads. A drama has episodes 1..episode_count; the first free_episodes are open to everyone, the
 * rest open unlock_step at a time per reward. Episodes named in "removed" are off the shelf.
 */
final class ShortPlays {

    static final Map<String, Set<Integer>> FOLLOWED = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> LIKED = new ConcurrentHashMap<>();
    static final Map<String, Map<Integer, Integer>> UNLOCKED = new ConcurrentHashMap<>();

    private ShortPlays() {
    }

    static JSONObject catalog() throws Exception {
        return PathHandler.data("short-plays.json");
    }

    static JSONObject drama(int playId) throws Exception {
        JSONArray dramas = catalog().getJSONArray("dramas");
        for (int i = 0; i < dramas.length(); i++) {
            if (dramas.getJSONObject(i).getInt("play_id") == playId) {
                return dramas.getJSONObject(i);
            }
        }
        throw new PathHandler.Refusal(40401, "no drama " + playId);
    }

    /** The drama listed after playId, or null after the last one. */
    static JSONObject dramaAfter(int playId) throws Exception {
        JSONArray dramas = catalog().getJSONArray("dramas");
        for (int i = 0; i < dramas.length() - 1; i++) {
            if (dramas.getJSONObject(i).getInt("play_id") == playId) {
                return dramas.getJSONObject(i + 1);
            }
        }
        drama(playId);
        return null;
    }

    static Set<Integer> followed(String user) {
        return FOLLOWED.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
    }

    static Set<String> liked(String user) {
        return LIKED.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
    }

    static Map<Integer, Integer> unlocked(String user) {
        return UNLOCKED.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    static int followCount(JSONObject drama) throws Exception {
        int playId = drama.getInt("play_id");
        return drama.getInt("follow_base") + (int) FOLLOWED.values().stream().filter(s -> s.contains(playId)).count();
    }

    static int likeCount(JSONObject drama, int order) throws Exception {
        String key = drama.getInt("play_id") + ":" + order;
        return drama.getInt("like_base") + (int) LIKED.values().stream().filter(s -> s.contains(key)).count();
    }

    /** Episodes start..end (cut to the drama's) with the user's state: {"play": {...}, "episodes": [...], "has_more"}. */
    static JSONObject page(String user, JSONObject drama, int start, int end) throws Exception {
        int count = drama.getInt("episode_count");
        if (start < 1 || end < start) {
            throw new PathHandler.Refusal(40002, "bad range " + start + ".." + end);
        }
        JSONObject catalog = catalog();
        int playId = drama.getInt("play_id");
        JSONObject play = new JSONObject(drama.toString());
        play.remove("follow_base");
        play.remove("like_base");
        play.put("followed", followed(user).contains(playId))
                .put("follow_count", followCount(drama))
                .put("free_episodes", catalog.getInt("free_episodes"))
                .put("unlocked_count", unlocked(user).getOrDefault(playId, 0))
                .put("unlock_text", catalog.getString("unlock_text"))
                .put("unlock_button", catalog.getString("unlock_button"))
                .put("cover", URL.URL_BASE_PHP + "/cover/" + playId + ".jpg");
        JSONArray removed = drama.getJSONArray("removed");
        JSONArray episodes = new JSONArray();
        for (int order = start; order <= Math.min(end, count); order++) {
            boolean off = false;
            for (int i = 0; i < removed.length(); i++) {
                off |= removed.getInt(i) == order;
            }
            episodes.put(new JSONObject()
                    .put("episode_id", playId * 1000L + order)
                    .put("order", order)
                    .put("title", "第" + order + "集")
                    .put("video_url", off ? "" : URL.URL_BASE_PHP + "/video/" + playId + "/" + order + ".mp4")
                    .put("duration", drama.getInt("duration"))
                    .put("removed", off)
                    .put("liked", liked(user).contains(playId + ":" + order))
                    .put("like_count", likeCount(drama, order)));
        }
        return new JSONObject().put("play", play).put("episodes", episodes).put("has_more", end < count);
    }
}
