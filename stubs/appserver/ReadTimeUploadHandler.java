// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user's reading and watching time: data is a JSON array of {day, bid, format, time (seconds), resType}; the
 * seconds add up per user, day and resType. Body: {"play_seconds": the user's watching time of today}.
 */
final class ReadTimeUploadHandler extends PathHandler {

    /** user -> "day|resType" -> seconds */
    static final Map<String, Map<String, Long>> SECONDS = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return "/task/read_time/upload";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        JSONArray data = new JSONArray(request.param("data", "[]"));
        Map<String, Long> seconds = SECONDS.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
        for (int i = 0; i < data.length(); i++) {
            JSONObject record = data.getJSONObject(i);
            long time = record.getLong("time");
            if (time < 0) {
                throw new Refusal(40002, "negative time");
            }
            seconds.merge(record.getString("day") + "|" + record.optString("resType"), time, Long::sum);
        }
        return new JSONObject().put("play_seconds", playSecondsToday(user));
    }

    static long playSecondsToday(String user) {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        return SECONDS.getOrDefault(user, Map.of()).getOrDefault(today + "|play", 0L);
    }
}
