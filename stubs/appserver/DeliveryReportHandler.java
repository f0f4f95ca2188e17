// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Attribution reports of player pages opened from a delivery (from): event play_result, render_result or exit,
 * with success, msg and the drama and episode. Body: {"reported": reports of this user and delivery so far}.
 */
final class DeliveryReportHandler extends PathHandler {

    static final Map<String, List<JSONObject>> REPORTS = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return "/delivery/report";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        String from = request.param("from", "");
        String event = request.param("event", "");
        if (from.isEmpty() || !(event.equals("play_result") || event.equals("render_result") || event.equals("exit"))) {
            throw new Refusal(40002, "from and a known event wanted");
        }
        List<JSONObject> reports = REPORTS.computeIfAbsent(user + "|" + from, k -> new CopyOnWriteArrayList<>());
        reports.add(new JSONObject()
                .put("event", event)
                .put("success", Boolean.parseBoolean(request.param("success", "false")))
                .put("msg", request.param("msg", ""))
                .put("drama_id", request.param("drama_id", ""))
                .put("episode_id", request.param("episode_id", "")));
        return new JSONObject().put("reported", reports.size());
    }
}
