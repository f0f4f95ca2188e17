// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page (param page, from 1) of the user's cloud shelf, the books bought: {"list":[{"bookId","name","author",
 * "resType","time"}],"page","totalPages","total"}.
 */
final class CloudBooksHandler extends PathHandler {

    @Override
    public String path() {
        return "/cloud/book/list";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject purchase : UserLibrary.purchases(request.user()).toArray(new JSONObject[0])) {
            JSONObject book = UserLibrary.book(purchase.getInt("bookId"));
            rows.add(new JSONObject().put("bookId", book.getInt("id")).put("name", book.getString("name"))
                    .put("author", book.getString("author")).put("resType", book.getInt("resType"))
                    .put("time", purchase.getLong("time")));
        }
        return UserLibrary.page(rows, Integer.parseInt(request.param("page", "1")));
    }
}
