// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

/** A voice album with its chapter list (programList): /voice/album?bookId=. */
final class VoiceAlbumHandler extends PathHandler {

    @Override
    public String path() {
        return "/voice/album";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        return ReaderData.album(request);
    }
}
