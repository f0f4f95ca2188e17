// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cloud backups of notes, bookmarks and scale notes: per user, per book (cloud id), per list, the entries by
 * unique check. A stored entry is replaced only by one marked later.
 */
final class CloudBackups {

    static final String[] LISTS = {"booknotes", "bookmarks", "bookScaleNotes"};

    private static final Map<String, Map<String, Map<String, Map<String, JSONObject>>>> BY_USER = new ConcurrentHashMap<>();

    private static Map<String, Map<String, JSONObject>> book(String user, String bookId) {
        return BY_USER.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).computeIfAbsent(bookId, b -> {
            Map<String, Map<String, JSONObject>> lists = new ConcurrentHashMap<>();
            for (String list : LISTS) {
                lists.put(list, new TreeMap<>());
            }
            return lists;
        });
    }

    static synchronized void store(String user, JSONObject backup) throws JSONException {
        JSONArray books = backup.optJSONArray("books");
        for (int i = 0; books != null && i < books.length(); i++) {
            JSONObject book = books.getJSONObject(i);
            Map<String, Map<String, JSONObject>> lists = book(user, book.getString("bookid"));
            for (String list : LISTS) {
                JSONArray entries = book.optJSONArray(list);
                for (int n = 0; entries != null && n < entries.length(); n++) {
                    JSONObject entry = entries.getJSONObject(n);
                    JSONObject old = lists.get(list).get(entry.getString("uniquecheck"));
                    if (old == null || old.getLong("marktime") < entry.getLong("marktime")) {
                        lists.get(list).put(entry.getString("uniquecheck"), entry);
                    }
                }
            }
        }
    }

    /** A book's versions: for each list (name + "VerList"), the unique checks with their mark times. */
    static synchronized JSONObject versions(String user, String bookId) throws JSONException {
        JSONObject out = new JSONObject().put("bookid", bookId);
        Map<String, Map<String, JSONObject>> lists = book(user, bookId);
        for (String list : LISTS) {
            JSONArray vers = new JSONArray();
            for (JSONObject entry : lists.get(list).values()) {
                vers.put(new JSONObject().put("uniquecheck", entry.getString("uniquecheck")).put("marktime", entry.getLong("marktime")));
            }
            out.put(list + "VerList", vers);
        }
        return out;
    }
}
