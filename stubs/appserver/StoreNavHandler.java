// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** The short-drama tab's channels (nav v2) for the nav named by "from": store.json navs. Body: {"items": [...]}. */
final class StoreNavHandler extends PathHandler {

    @Override
    public String path() {
        return "/bookstore/local/visual/standard/nav/v2";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONArray items = data("store.json").getJSONObject("navs").optJSONArray(request.param("from", ""));
        if (items == null) {
            throw new Refusal(40401, "no nav " + request.param("from", ""));
        }
        return new JSONObject().put("items", items);
    }
}
