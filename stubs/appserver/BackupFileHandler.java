// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/** A user's settings backup as a zip of its files (backup.json): /cloud/backup/file?usr=. No backup, no file. */
final class BackupFileHandler extends PathHandler {

    @Override
    public String path() {
        return "/cloud/backup/file";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        JSONObject files = data("backup.json").getJSONObject("users").optJSONObject(request.user());
        if (files == null) {
            return ReaderData.file(null, "backup");
        }
        String[] names = new String[files.length()];
        byte[][] contents = new byte[names.length][];
        Iterator<String> keys = files.keys();
        for (int i = 0; keys.hasNext(); i++) {
            names[i] = keys.next();
            contents[i] = files.getString(names[i]).getBytes(StandardCharsets.UTF_8);
        }
        return new Raw(ReaderData.zip(names, contents));
    }
}
