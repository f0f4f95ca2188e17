// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

/**
 * The pages the network diagnosis fetches from the API host and from the CDN: each answers the plain text "ok".
 */
final class NetworkCheckHandler extends PathHandler {

    private final String mPath;

    NetworkCheckHandler(String path) {
        mPath = path;
    }

    @Override
    public String path() {
        return mPath;
    }

    @Override
    protected Object answer(Request request) {
        return new Raw("ok");
    }
}
