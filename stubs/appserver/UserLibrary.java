// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each user's books on the server: the books bought (the cloud shelf) and the reservations. A user starts with those of
 * cloud.json; deletions change only that user's copy. Book details come from the catalogue, catalogue.json.
 */
final class UserLibrary {

    private static final Map<String, List<JSONObject>> PURCHASES = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> RESERVATIONS = new ConcurrentHashMap<>();

    static List<JSONObject> purchases(String user) throws IOException, JSONException {
        return of(PURCHASES, user, "purchases");
    }

    static List<JSONObject> reservations(String user) throws IOException, JSONException {
        return of(RESERVATIONS, user, "reservations");
    }

    static boolean bought(String user, int bookId) throws IOException, JSONException {
        for (JSONObject purchase : purchases(user)) {
            if (purchase.getInt("bookId") == bookId) {
                return true;
            }
        }
        return false;
    }

    /** The catalogue entry of a book, or null. */
    static JSONObject book(int bookId) throws IOException, JSONException {
        JSONArray books = PathHandler.data("catalogue.json").getJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            if (books.getJSONObject(i).getInt("id") == bookId) {
                return books.getJSONObject(i);
            }
        }
        return null;
    }

    /** Page (1-based) of rows, page_size of cloud.json to a page: {"list":[...],"page":n,"totalPages":m,"total":t}. */
    static JSONObject page(List<JSONObject> rows, int page) throws IOException, JSONException {
        int size = PathHandler.data("cloud.json").getInt("page_size");
        int totalPages = (rows.size() + size - 1) / size;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(rows.size(), page * size); i++) {
            list.put(rows.get(i));
        }
        return new JSONObject().put("list", list).put("page", page).put("totalPages", totalPages).put("total", rows.size());
    }

    private static List<JSONObject> of(Map<String, List<JSONObject>> byUser, String user, String key)
            throws IOException, JSONException {
        List<JSONObject> rows = byUser.get(user);
        if (rows == null) {
            rows = java.util.Collections.synchronizedList(new ArrayList<JSONObject>());
            JSONArray initial = PathHandler.data("cloud.json").getJSONArray(key);
            for (int i = 0; i < initial.length(); i++) {
                rows.add(new JSONObject(initial.getJSONObject(i).toString()));
            }
            byUser.put(user, rows);
        }
        return rows;
    }
}
