// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** A book's chapter list: /book/catalog?bid= answers {"chapters":[{"id","name"}]} (ids from 1). */
final class BookCatalogHandler extends PathHandler {

    @Override
    public String path() {
        return "/book/catalog";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONObject book = ReaderData.book(request);
        if (book == null) {
            throw new Refusal(40403, "no book " + request.param("bid", ""));
        }
        JSONArray chapters = book.getJSONArray("chapters");
        JSONArray list = new JSONArray();
        for (int i = 0; i < chapters.length(); i++) {
            list.put(new JSONObject().put("id", i + 1).put("name", chapters.getJSONObject(i).getString("name")));
        }
        return new JSONObject().put("chapters", list);
    }
}
