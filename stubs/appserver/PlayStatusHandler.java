// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

/**
 * The user's play status of a drama: op_type=1 reports a reward ad watched to the end, which opens the next
 * unlock_step locked episodes (up to the last). Body: {"unlocked_count": episodes opened by rewards so far}.
 */
final class PlayStatusHandler extends PathHandler {

    static final int OP_UNLOCK = 1;

    @Override
    public String path() {
        return "/shortplay/play/status";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        JSONObject drama = ShortPlays.drama(Integer.parseInt(request.param("play_id", "0")));
        if (Integer.parseInt(request.param("op_type", "0")) != OP_UNLOCK) {
            throw new Refusal(40002, "unknown op_type");
        }
        JSONObject catalog = ShortPlays.catalog();
        int locked = Math.max(0, drama.getInt("episode_count") - catalog.getInt("free_episodes"));
        int step = catalog.getInt("unlock_step");
        int unlocked = ShortPlays.unlocked(user).compute(drama.getInt("play_id"),
                (id, old) -> Math.min(locked, (old == null ? 0 : old) + step));
        return new JSONObject().put("unlocked_count", unlocked);
    }
}
