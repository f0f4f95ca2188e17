// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

/**
 * The watch-to-earn task of read-gold.json for the user: {"target_seconds", "gold", "done_seconds": the user's
 * watching time of today as uploaded (ReadTimeUploadHandler)}.
 */
final class ReadGoldTaskHandler extends PathHandler {

    @Override
    public String path() {
        return "/task/read_gold";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONObject task = data("read-gold.json");
        return task.put("done_seconds", ReadTimeUploadHandler.playSecondsToday(request.user()));
    }
}
