/*
 * Builds the JSON body of a cloud backup. setBooks hands over the book list, and getJSONObject
 * writes one object per BookItem into the "books" array through that item's toJson.
 */
package com.torbedor.iReader.cloud3.vo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A cloud backup: for each book, the entries to store ({"books":[BookItem...]}). */
public class BackupData {

    /**
     * Null until setBooks is called; getJSONObject then writes an empty "books" array.
     */
    private ArrayList<BookItem> books;

    public void setBooks(ArrayList<BookItem> books) {
        // Keeps the given list itself, not a copy, so items added to it later still appear in the
        // next getJSONObject.
        this.books = books;
    }

    public JSONObject getJSONObject() throws JSONException {
        JSONArray array = new JSONArray();
        if (books != null) {
            for (BookItem book : books) {
                array.put(book.toJson());
            }
        }
        return new JSONObject().put("books", array);
    }

    /** One book's entries to back up, of the user's account. */
    public static class BookItem {
        public final String bookId;
        public final String user;
        public final List<JSONObject> notes = new ArrayList<>();
        public final List<JSONObject> marks = new ArrayList<>();
        public final List<JSONObject> scaleNotes = new ArrayList<>();

        public BookItem(String bookId, String user) {
            this.bookId = bookId;
            this.user = user;
        }

        JSONObject toJson() throws JSONException {
            // Each list is wrapped in a JSONArray when this runs, so a book with no entries still
            // gets all three keys with empty arrays. The JSON keys differ from the field names.
            return new JSONObject().put("bookid", bookId).put("user", user)
                    .put("booknotes", new JSONArray(notes))
                    .put("bookmarks", new JSONArray(marks))
                    .put("bookScaleNotes", new JSONArray(scaleNotes));
        }
    }
}
