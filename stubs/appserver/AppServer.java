// Stand-in for the app's server, which can't be had here.
package appserver;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;

/**
 * Stand-in for the app's server, which can't be had here: a small HTTP server on this machine (loopback only) that
 * answers the paths the app calls from the data files in stubs/server-data/, computing paging, cursors and each
 * user's state as it goes (no canned answers). It listens on the port of the app's server setting
 * (URL.URL_BASE_PHP). Tests and the start runner (AppStart) call start(); a second start does nothing.
 *
 * To add a path: write one PathHandler subclass and add one line to HANDLERS.
 */
public final class AppServer {

    private static final PathHandler[] HANDLERS = {
            new RecommendSwitchHandler(),
            new TraceConfigHandler(),
            new VoiceAlbumHandler(),
            new VoiceMediaHandler(),
            new VoiceBuyHandler(),
            new VoiceFileHandler(),
            new Ebk3ChapterHandler(),
            new CdnEbk3ChapterHandler(),
            new Ebk3ZipHandler(),
            new SerializedEpubHandler(),
            new BookCatalogHandler(),
            new BookCoverHandler(),
            new BackupFileHandler(),
            new EpisodePageHandler(),
            new NextPlayHandler(),
            new CollectHandler(true),
            new CollectHandler(false),
            new FavorHandler(true),
            new FavorHandler(false),
            new PlayStatusHandler(),
            new HistorySyncHandler(),
            new DeliveryReportHandler(),
            new ReadTimeUploadHandler(),
            new ReadGoldTaskHandler(),
            new StoreNavHandler(),
            new StoreChannelListHandler(),
            new CloudBooksHandler(),
            new CloudDeleteHandler(),
            new ReserveListHandler(),
            new ReserveDeleteHandler(),
            new BookDetailHandler("/zyapi/bookstore/getBookDetail"),
            new BookDetailHandler("/zybk/api/book/detail"),
            new ReadBookHandler(),
            new SoftUpdateHandler(),
            new BooksExtraHandler(),
            new WelfareBubbleHandler(),
            new NetworkCheckHandler("/network.html"),
            new NetworkCheckHandler("/group1/M00/77/AD/wKgHPVVa2CWEV2TCAAAAAHkj3Uc317259337.txt"),
            new CloudVersionHandler(),
            new CloudBackupHandler(),
            new GiftConfigHandler(),
            new ReadEndListHandler(),
            new UploadCacheHandler(),
    };

    private static HttpServer sServer;

    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        int port = URI.create(URL.URL_BASE_PHP).getPort();
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            for (PathHandler handler : HANDLERS) {
                server.createContext(handler.path(), handler);
            }
            // requests are answered one at a time on the server's own thread, which, started from a daemon
            // thread, is a daemon too and never holds the JVM open
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            sServer = server;
        } catch (BindException e) {
            // another copy (another Robolectric sandbox of this JVM, or a start runner) already serves the port
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("the server stand-in did not start on port " + port, e);
        }
    }
}
