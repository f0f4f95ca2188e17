// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

/**
 * The app's update check: {"update": {"versionName","desc"}} when update.json's version_code is after the installed
 * version (param version), else {} (no update).
 */
final class SoftUpdateHandler extends PathHandler {

    @Override
    public String path() {
        return "/soft/update";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONObject latest = data("update.json");
        long installed = Long.parseLong(request.param("version", "0"));
        JSONObject answer = new JSONObject();
        if (latest.getLong("version_code") > installed) {
            answer.put("update", new JSONObject().put("versionName", latest.getString("version_name"))
                    .put("desc", latest.getString("desc")));
        }
        return answer;
    }
}
