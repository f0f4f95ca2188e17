// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * Deletes the user's reservations of the ids in bookId whose book keys are in isbn (both comma-separated, as
 * ReserveDeleter posts them): {"deleted": how many}.
 */
final class ReserveDeleteHandler extends PathHandler {

    @Override
    public String path() {
        return URI.create(URL.URL_CLOUD_DELRESERVE).getPath();
    }

    @Override
    protected Object answer(Request request) throws Exception {
        List<String> ids = Arrays.asList(request.param("bookId", "").split(","));
        List<String> keys = Arrays.asList(request.param("isbn", "").split(","));
        List<JSONObject> reservations = UserLibrary.reservations(request.user());
        int before = reservations.size();
        reservations.removeIf(r -> ids.contains(r.optString("id")) && keys.contains(r.optString("bookKey")));
        return new JSONObject().put("deleted", before - reservations.size());
    }
}
