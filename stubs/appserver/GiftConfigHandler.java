// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import java.net.URI;

/**
 * The gift config of a book's chapter for the user (URL.URL_GIFT_REWARDS_CONFIG, book_id and chapter_id): the book's
 * gifts of gift-config.json, else its default gifts. Body: {"bookId":..,"chapterId":..,"gifts":[{id,name,price}]}.
 */
final class GiftConfigHandler extends PathHandler {

    @Override
    public String path() {
        return URI.create(URL.URL_GIFT_REWARDS_CONFIG).getPath();
    }

    @Override
    protected Object answer(Request request) throws Exception {
        request.user();
        int bookId = Integer.parseInt(request.param("book_id", "0"));
        int chapterId = Integer.parseInt(request.param("chapter_id", "0"));
        if (bookId <= 0 || chapterId <= 0) {
            throw new Refusal(40002, "book_id and chapter_id must be given");
        }
        JSONObject config = data("gift-config.json");
        JSONObject books = config.getJSONObject("books");
        return new JSONObject().put("bookId", bookId).put("chapterId", chapterId)
                .put("gifts", books.has(String.valueOf(bookId)) ? books.getJSONArray(String.valueOf(bookId)) : config.getJSONArray("default_gifts"));
    }
}
