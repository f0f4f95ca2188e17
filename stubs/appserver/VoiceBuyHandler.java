// Part of the stand-in for the app's server and its billing, which can't be had here (see AppServer).
package appserver;

/** Buying a voice chapter: /voice/chapter/buy. The billing stand-in takes no payment: every purchase is unpaid (20001). */
final class VoiceBuyHandler extends PathHandler {

    @Override
    public String path() {
        return "/voice/chapter/buy";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        ReaderData.program(ReaderData.album(request), request);
        throw new Refusal(20001, "not paid");
    }
}
