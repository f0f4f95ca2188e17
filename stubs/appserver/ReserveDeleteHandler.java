// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Deletes one of the user's book reservations (URL.URL_CLOUD_DELRESERVE, form bookId and isbn). Each user starts with
 * the reservations of reservations.json; a book not (or no longer) reserved is refused. Body: {"bookId":...}.
 */
final class ReserveDeleteHandler extends PathHandler {

    private final Map<String, Set<String>> deletedByUser = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return URI.create(URL.URL_CLOUD_DELRESERVE).getPath();
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        String bookId = request.param("bookId", "");
        String isbn = request.param("isbn", "");
        JSONArray reserved = data("reservations.json").getJSONArray("default_reserved");
        Set<String> deleted = deletedByUser.computeIfAbsent(user, u -> ConcurrentHashMap.newKeySet());
        for (int i = 0; i < reserved.length(); i++) {
            JSONObject book = reserved.getJSONObject(i);
            if (book.getString("bookId").equals(bookId) && book.getString("isbn").equals(isbn) && deleted.add(bookId)) {
                return new JSONObject().put("bookId", bookId);
            }
        }
        throw new Refusal(40401, "no reservation of book " + bookId);
    }
}
