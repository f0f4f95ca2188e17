// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DataCodec;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The versions of the user's cloud backups (URL.URL_VERSION), for the books of bookids (comma-separated): each book's
 * entries with their mark times (CloudBackups). The answer is the backup protocol's, gzip-coded (DataCodec):
 * {"status":"0","res":[...]}, or status "1" when the call names no user.
 */
final class CloudVersionHandler extends PathHandler {

    @Override
    public String path() {
        return URI.create(URL.URL_VERSION).getPath();
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.param("usr", "");
        JSONObject out = new JSONObject().put("status", user.isEmpty() ? "1" : "0");
        JSONArray res = new JSONArray();
        for (String bookId : request.param("bookids", "").split(",")) {
            if (!user.isEmpty() && !bookId.isEmpty()) {
                res.put(CloudBackups.versions(user, bookId));
            }
        }
        return new Raw(DataCodec.encode(out.put("res", res).toString().getBytes(StandardCharsets.UTF_8)));
    }
}
