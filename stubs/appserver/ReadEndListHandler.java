// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The book-end recommendation section of a book (/read/end/list, bookId): the next three books of book-end.json other
 * than that one, each call of a user going on where the last left off for that book. Body: {"title":..,"books":[...]}.
 */
final class ReadEndListHandler extends PathHandler {

    private static final int SECTION_SIZE = 3;
    private final Map<String, Integer> cursorByUserBook = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return "/read/end/list";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        String bookId = request.param("bookId", "");
        JSONObject data = data("book-end.json");
        JSONArray all = data.getJSONArray("books");
        JSONArray others = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (!String.valueOf(all.getJSONObject(i).getInt("id")).equals(bookId)) {
                others.put(all.getJSONObject(i));
            }
        }
        String key = user + "/" + bookId;
        int from = cursorByUserBook.getOrDefault(key, 0);
        JSONArray books = new JSONArray();
        for (int i = 0; i < Math.min(SECTION_SIZE, others.length()); i++) {
            books.put(others.get((from + i) % others.length()));
        }
        cursorByUserBook.put(key, others.length() == 0 ? 0 : (from + SECTION_SIZE) % others.length());
        return new JSONObject().put("title", data.getString("title")).put("books", books);
    }
}
