// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A serialized-epub book (type 24) as a zip of its chapters: /epub/serialized?bid=. */
final class SerializedEpubHandler extends PathHandler {

    @Override
    public String path() {
        return "/epub/serialized";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONObject book = ReaderData.book(request);
        if (book == null || book.getInt("type") != 24) {
            return ReaderData.file(null, "serialized epub");
        }
        JSONArray chapters = book.getJSONArray("chapters");
        String[] names = new String[chapters.length() + 1];
        byte[][] contents = new byte[names.length][];
        names[0] = "mimetype";
        contents[0] = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < chapters.length(); i++) {
            names[i + 1] = "OEBPS/chapter" + (i + 1) + ".xhtml";
            contents[i + 1] = ReaderData.chapter(book, i + 1);
        }
        return new Raw(ReaderData.zip(names, contents));
    }
}
