// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

/**
 * Follows (add) or unfollows (remove) a drama for the user: resource_type=short_play, resource_id=play id.
 * Body: {"collected": state now, "count": the drama's followers}.
 */
final class CollectHandler extends PathHandler {

    private final boolean add;

    CollectHandler(boolean add) {
        this.add = add;
    }

    @Override
    public String path() {
        return "/reading/open/collect/" + (add ? "add" : "remove");
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        if (!"short_play".equals(request.param("resource_type", ""))) {
            throw new Refusal(40002, "resource_type must be short_play");
        }
        JSONObject drama = ShortPlays.drama(Integer.parseInt(request.param("resource_id", "0")));
        int playId = drama.getInt("play_id");
        if (add) {
            ShortPlays.followed(user).add(playId);
        } else {
            ShortPlays.followed(user).remove(playId);
        }
        return new JSONObject().put("collected", add).put("count", ShortPlays.followCount(drama));
    }
}
