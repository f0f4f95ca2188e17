// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

/**
 * The CDN's copy of an EBK3 chapter: /cdn/ebk3/chap?bid=&cid=&node=. Each book is on the node named by its id, and
 * only books marked "cdn" are on the CDN at all; anything else is not found there.
 */
final class CdnEbk3ChapterHandler extends PathHandler {

    @Override
    public String path() {
        return "/cdn/ebk3/chap";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONObject book = ReaderData.book(request);
        if (book == null || !book.getBoolean("cdn") || !request.param("node", "").equals(request.param("bid", ""))) {
            return ReaderData.file(null, "not on the CDN");
        }
        return ReaderData.file(ReaderData.chapter(book, Integer.parseInt(request.param("cid", "0"))), "chapter");
    }
}
