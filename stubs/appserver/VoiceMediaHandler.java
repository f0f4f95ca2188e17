// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

/**
 * A voice chapter's media: /voice/chapter/media?bookId=&chapterId= answers its address and key ({"url","token"}). A
 * chapter that is not free is refused as unpaid (20001): no purchase goes through (see VoiceBuyHandler).
 */
final class VoiceMediaHandler extends PathHandler {

    @Override
    public String path() {
        return "/voice/chapter/media";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONObject album = ReaderData.album(request);
        JSONObject program = ReaderData.program(album, request);
        if (!program.getBoolean("free")) {
            throw new Refusal(20001, "chapter not paid for");
        }
        int bookId = album.getInt("bookId");
        int chapterId = program.getInt("chapterId");
        return new JSONObject()
                .put("url", URL.URL_BASE_PHP + "/voice/file?bookId=" + bookId + "&chapterId=" + chapterId)
                .put("token", Integer.toHexString((bookId * 31 + chapterId) * 0x9E3779B1));
    }
}
