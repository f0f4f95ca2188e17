// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

/**
 * Likes (add) or unlikes (remove) an episode for the user: resource_type=episode, resource_id=play id,
 * sub_id=episode order. Body: {"liked": state now, "count": the episode's likes}.
 */
final class FavorHandler extends PathHandler {

    private final boolean add;

    FavorHandler(boolean add) {
        this.add = add;
    }

    @Override
    public String path() {
        return "/reading/open/favor/" + (add ? "add" : "remove");
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        if (!"episode".equals(request.param("resource_type", ""))) {
            throw new Refusal(40002, "resource_type must be episode");
        }
        JSONObject drama = ShortPlays.drama(Integer.parseInt(request.param("resource_id", "0")));
        int order = Integer.parseInt(request.param("sub_id", "0"));
        if (order < 1 || order > drama.getInt("episode_count")) {
            throw new Refusal(40002, "no episode " + order);
        }
        String key = drama.getInt("play_id") + ":" + order;
        if (add) {
            ShortPlays.liked(user).add(key);
        } else {
            ShortPlays.liked(user).remove(key);
        }
        return new JSONObject().put("liked", add).put("count", ShortPlays.likeCount(drama, order));
    }
}
