// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

/** A drama's episodes start_id..end_id (orders) with the user's state (ShortPlays.page). */
final class EpisodePageHandler extends PathHandler {

    @Override
    public String path() {
        return "/shortplay/episode/page";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        return ShortPlays.page(request.user(), ShortPlays.drama(Integer.parseInt(request.param("play_id", "0"))),
                Integer.parseInt(request.param("start_id", "1")), Integer.parseInt(request.param("end_id", "0")));
    }
}
