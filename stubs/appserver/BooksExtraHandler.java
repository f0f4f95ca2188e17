// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's information on the store books of bookIds (comma-separated), for the books on a phone's shelf:
 * [{"bookId", "info": {"name","author","type","price"}}]; unknown ids are left out.
 */
final class BooksExtraHandler extends PathHandler {

    @Override
    public String path() {
        return "/book/extra";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        request.user();
        JSONArray books = new JSONArray();
        for (String id : request.param("bookIds", "").split(",")) {
            JSONObject book = id.matches("\\d+") ? UserLibrary.book(Integer.parseInt(id)) : null;
            if (book != null) {
                books.put(new JSONObject().put("bookId", book.getInt("id")).put("info", new JSONObject()
                        .put("name", book.getString("name")).put("author", book.getString("author"))
                        .put("type", book.getInt("type")).put("price", book.getDouble("price"))));
            }
        }
        return books;
    }
}
