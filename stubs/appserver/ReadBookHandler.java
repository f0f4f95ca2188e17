// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import java.net.URI;

/**
 * The read command of book dk for the web page's JavaScript bridge: {"Action":"readBook","Data":{"bookId","bookName"}}.
 * A book with a price that the user did not buy needs a signed-in user: a visitor (a name the app made, "v" and 12 hex
 * digits) is refused with 50000; an unknown book with 40004.
 */
final class ReadBookHandler extends PathHandler {

    @Override
    public String path() {
        return URI.create(URL.URL_READ_BOOK).getPath();
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.user();
        String id = request.param("dk", "");
        JSONObject book = id.matches("\\d+") ? UserLibrary.book(Integer.parseInt(id)) : null;
        if (book == null) {
            throw new Refusal(40004, "no such book");
        }
        if (book.getDouble("price") > 0 && !UserLibrary.bought(user, book.getInt("id")) && user.matches("v[0-9a-f]{12}")) {
            throw new Refusal(50000, "请先登录");
        }
        return new JSONObject().put("Action", "readBook")
                .put("Data", new JSONObject().put("bookId", book.getInt("id")).put("bookName", book.getString("name")))
                .toString();
    }
}
