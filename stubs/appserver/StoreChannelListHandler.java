// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of a channel's sections (channel list v2) from store.json, page_size sections a page. Page 1 starts the
 * list: its cursor's start_cursor is the channel's list version and current_cursor the sections served so far. A
 * later page continues at current_cursor; its start_cursor must be the version (else the list changed: refused), and
 * with both cursors 0 (the app kept none) it continues at (page - 1) * page_size. Each section's dramas come from the
 * short-drama catalogue (ShortPlays) with the store's counts. Body: {"sections": [...], "cursor": {...}}.
 */
final class StoreChannelListHandler extends PathHandler {

    @Override
    public String path() {
        return "/bookstore/local/visual/channel/list/v2";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONObject store = data("store.json");
        String key = request.param("key", "");
        JSONObject channel = store.getJSONObject("channels").optJSONObject(key);
        if (channel == null) {
            throw new Refusal(40401, "no channel " + key);
        }
        long version = channel.getLong("version");
        int size = channel.getInt("page_size");
        int page = Integer.parseInt(request.param("page", "1"));
        long start = Long.parseLong(request.param("start_cursor", "0"));
        int current = Integer.parseInt(request.param("current_cursor", "0"));
        int from;
        if (page <= 1) {
            from = 0;
        } else if (start == 0 && current == 0) {
            from = (page - 1) * size;
        } else if (start != version) {
            throw new Refusal(40901, "the list changed, load it from the first page");
        } else {
            from = current;
        }
        JSONArray all = channel.getJSONArray("sections");
        int to = Math.min(from + size, all.length());
        JSONArray sections = new JSONArray();
        for (int i = from; i < to; i++) {
            JSONObject section = new JSONObject(all.getJSONObject(i).toString());
            JSONArray ids = section.getJSONArray("dramas");
            JSONArray dramas = new JSONArray();
            for (int rank = 0; rank < ids.length(); rank++) {
                dramas.put(drama(store.getJSONObject("dramas"), ids.getInt(rank), rank + 1));
            }
            sections.put(section.put("dramas", dramas).put("position", i));
        }
        JSONObject cursor = new JSONObject()
                .put("start_cursor", version)
                .put("current_cursor", Math.max(to, from))
                .put("has_more", to < all.length());
        return new JSONObject().put("sections", sections).put("cursor", cursor);
    }

    private static JSONObject drama(JSONObject counts, int playId, int rank) throws Exception {
        JSONObject drama = ShortPlays.drama(playId);
        JSONObject extra = counts.getJSONObject(String.valueOf(playId));
        JSONArray tags = new JSONArray();
        JSONArray names = drama.getJSONArray("tags");
        for (int i = 0; i < names.length(); i++) {
            tags.put(new JSONObject().put("id", names.getString(i)));
        }
        return new JSONObject()
                .put("id", playId)
                .put("title", drama.getString("title"))
                .put("episode_count", drama.getInt("episode_count"))
                .put("updated_episodes", extra.getInt("updated_episodes"))
                .put("author", drama.getString("author"))
                .put("rank", rank)
                .put("cover", URL.URL_BASE_PHP + "/cover/" + playId + ".jpg")
                .put("intro", drama.getString("intro"))
                .put("category", names.length() > 0 ? names.getString(0) : "")
                .put("view_count", extra.getLong("view_count"))
                .put("like_count", extra.getLong("like_count"))
                .put("is_vip", false)
                .put("is_free", drama.getInt("episode_count") <= ShortPlays.catalog().getInt("free_episodes"))
                .put("region", extra.getString("region"))
                .put("tags", tags)
                .put("episodes", new JSONArray())
                .put("language", extra.getString("language"))
                .put("badge", extra.getString("badge"));
    }
}
