// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The reader's data files: voice albums (voice.json) and books with their chapters (reader-books.json). */
final class ReaderData {

    /** The voice album of that id, or a Refusal. */
    static JSONObject album(PathHandler.Request request) throws Exception {
        int bookId = Integer.parseInt(request.param("bookId", "0"));
        JSONArray albums = PathHandler.data("voice.json").getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++) {
            if (albums.getJSONObject(i).getInt("bookId") == bookId) {
                return albums.getJSONObject(i);
            }
        }
        throw new PathHandler.Refusal(40401, "no album " + bookId);
    }

    /** The chapter of an album named by chapterId, or a Refusal. */
    static JSONObject program(JSONObject album, PathHandler.Request request) throws Exception {
        int chapterId = Integer.parseInt(request.param("chapterId", "0"));
        JSONArray programs = album.getJSONArray("programList");
        for (int i = 0; i < programs.length(); i++) {
            if (programs.getJSONObject(i).getInt("chapterId") == chapterId) {
                return programs.getJSONObject(i);
            }
        }
        throw new PathHandler.Refusal(40402, "no chapter " + chapterId);
    }

    /** The book of the bid parameter, or null. */
    static JSONObject book(PathHandler.Request request) throws Exception {
        int bid = Integer.parseInt(request.param("bid", "0"));
        JSONArray books = PathHandler.data("reader-books.json").getJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            if (books.getJSONObject(i).getInt("bid") == bid) {
                return books.getJSONObject(i);
            }
        }
        return null;
    }

    /** The bytes of a book's chapter (1-based cid), or null without it. */
    static byte[] chapter(JSONObject book, int cid) throws Exception {
        JSONArray chapters = book.getJSONArray("chapters");
        if (cid < 1 || cid > chapters.length()) {
            return null;
        }
        JSONObject chapter = chapters.getJSONObject(cid - 1);
        return (chapter.getString("name") + "\n" + chapter.getString("text")).getBytes(StandardCharsets.UTF_8);
    }

    /** A file answer: the bytes as they are, or a server error (HTTP 500) when there is no such file. */
    static PathHandler.Raw file(byte[] bytes, String name) throws FileNotFoundException {
        if (bytes == null) {
            throw new FileNotFoundException(name);
        }
        return new PathHandler.Raw(bytes);
    }

    /** A zip of named entries. */
    static byte[] zip(String[] names, byte[][] contents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
