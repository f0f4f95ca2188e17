// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

/** A book's cover: /book/cover?bid= answers the image covers/<bid>.png of stubs/server-data/ (HTTP 500 without one). */
final class BookCoverHandler extends PathHandler {

    @Override
    public String path() {
        return URI.create(URL.URL_COVER_DOWNLOAD).getPath();
    }

    @Override
    protected Object answer(Request request) throws Exception {
        int bid = Integer.parseInt(request.param("bid", "0"));
        return new Raw(Files.readAllBytes(Paths.get("stubs", "server-data", "covers", bid + ".png")));
    }
}
