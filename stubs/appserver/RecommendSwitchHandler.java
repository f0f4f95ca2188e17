// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The personal-recommendation switch (URL.URL_MINE_RECOMMEND), one per user: act=get answers it, act=update sets it
 * to status=open or closed. A user who never set it has default_status of recommend.json. Body: {"status":...}.
 */
final class RecommendSwitchHandler extends PathHandler {

    private final Map<String, String> statusByUser = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return URI.create(URL.URL_MINE_RECOMMEND).getPath();
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        String act = request.param("act", "");
        if (act.equals("update")) {
            String status = request.param("status", "");
            if (!status.equals("open") && !status.equals("closed")) {
                throw new Refusal(40002, "status must be open or closed");
            }
            statusByUser.put(user, status);
        } else if (!act.equals("get")) {
            throw new Refusal(40003, "act must be get or update");
        }
        String status = statusByUser.get(user);
        return new JSONObject().put("status", status != null ? status : data("recommend.json").getString("default_status"));
    }
}
