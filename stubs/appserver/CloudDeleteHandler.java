// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/** Deletes the books of bookIds (comma-separated) from the user's cloud shelf: {"deleted": how many}. */
final class CloudDeleteHandler extends PathHandler {

    @Override
    public String path() {
        return "/cloud/book/delete";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        List<String> ids = Arrays.asList(request.param("bookIds", "").split(","));
        List<JSONObject> purchases = UserLibrary.purchases(request.user());
        int before = purchases.size();
        purchases.removeIf(purchase -> ids.contains(String.valueOf(purchase.optInt("bookId"))));
        return new JSONObject().put("deleted", before - purchases.size());
    }
}
