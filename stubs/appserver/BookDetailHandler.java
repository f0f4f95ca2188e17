// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The details and prices now of the books of bookIds (comma-separated), for the bookshelf's price reminders:
 * {"msg": remind_msg of catalogue.json, "bookLists": [{"bookId","bookName","bookType","pic","isAsset","feeUnit","author",
 * "buyStr","readStr","price","url"}]}. isAsset is whether the user bought the book. Unknown ids are left out.
 */
final class BookDetailHandler extends PathHandler {

    private final String mPath;

    BookDetailHandler(String path) {
        mPath = path;
    }

    @Override
    public String path() {
        return mPath;
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        JSONArray books = new JSONArray();
        for (String id : request.param("bookIds", "").split(",")) {
            JSONObject book = id.matches("\\d+") ? UserLibrary.book(Integer.parseInt(id)) : null;
            if (book != null) {
                boolean bought = UserLibrary.bought(user, book.getInt("id"));
                books.put(new JSONObject().put("bookId", book.getInt("id")).put("bookName", book.getString("name"))
                        .put("bookType", book.getInt("type")).put("pic", book.getString("pic")).put("isAsset", bought)
                        .put("feeUnit", book.getInt("feeUnit")).put("author", book.getString("author"))
                        .put("buyStr", bought ? "" : "购买").put("readStr", "阅读").put("price", book.getDouble("price"))
                        .put("url", book.getString("url")));
            }
        }
        return new JSONObject().put("msg", data("catalogue.json").getString("remind_msg")).put("bookLists", books);
    }
}
