// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DataCodec;

import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Stores a cloud backup of the user (URL.URL_CLOUD_BACKUP): a gzip-coded (DataCodec) {"books":[...]} posted as bytes,
 * kept by CloudBackups. The answer is the backup protocol's, plain: {"status":"0","msg":""}, or status "1" with why.
 */
final class CloudBackupHandler extends PathHandler {

    @Override
    public String path() {
        return URI.create(URL.URL_CLOUD_BACKUP).getPath();
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String user = request.param("usr", "");
        JSONObject out = new JSONObject();
        if (user.isEmpty()) {
            out.put("status", "1").put("msg", "usr missing");
        } else {
            CloudBackups.store(user, new JSONObject(new String(DataCodec.decode(request.body), StandardCharsets.UTF_8)));
            out.put("status", "0").put("msg", "");
        }
        return new Raw(out.toString());
    }
}
