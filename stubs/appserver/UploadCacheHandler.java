// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The upload of cached files (/upload/cache, token): a POST brings a zip batch, whose file names are kept for the
 * uploader of that token, body {"stored":count}; a GET answers the batches so far, {"batches":[[names...]...]}.
 */
final class UploadCacheHandler extends PathHandler {

    private final Map<String, List<JSONArray>> batchesByToken = new ConcurrentHashMap<>();

    @Override
    public String path() {
        return "/upload/cache";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        String token = request.param("token", "");
        if (token.isEmpty()) {
            throw new Refusal(40001, "token missing");
        }
        List<JSONArray> batches = batchesByToken.computeIfAbsent(token, t -> new CopyOnWriteArrayList<>());
        if (!request.method.equals("POST")) {
            return new JSONObject().put("batches", new JSONArray(batches));
        }
        JSONArray names = new JSONArray();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(request.body))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                names.put(entry.getName());
            }
        }
        if (names.length() == 0) {
            throw new Refusal(40002, "not a zip of files");
        }
        batches.add(names);
        return new JSONObject().put("stored", names.length());
    }
}
