// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

/** Several chapters of a book in one zip: /ebk3/chap/zip?bid=&from=&to= (cids from 1), entries "bid_cid.cap". */
final class Ebk3ZipHandler extends PathHandler {

    @Override
    public String path() {
        return "/ebk3/chap/zip";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONObject book = ReaderData.book(request);
        int from = Integer.parseInt(request.param("from", "1"));
        int to = Math.min(Integer.parseInt(request.param("to", "0")), book == null ? 0 : book.getJSONArray("chapters").length());
        if (book == null || from < 1 || to < from) {
            return ReaderData.file(null, "chapters");
        }
        String[] names = new String[to - from + 1];
        byte[][] contents = new byte[names.length][];
        for (int cid = from; cid <= to; cid++) {
            names[cid - from] = book.getInt("bid") + "_" + cid + ".cap";
            contents[cid - from] = ReaderData.chapter(book, cid);
        }
        return new Raw(ReaderData.zip(names, contents));
    }
}
