// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

/** An EBK3 chapter's cache file at the origin: /ebk3/chap?bid=&cid= (cid from 1). */
final class Ebk3ChapterHandler extends PathHandler {

    @Override
    public String path() {
        return "/ebk3/chap";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONObject book = ReaderData.book(request);
        return ReaderData.file(book == null ? null : ReaderData.chapter(book, Integer.parseInt(request.param("cid", "0"))), "chapter");
    }
}
