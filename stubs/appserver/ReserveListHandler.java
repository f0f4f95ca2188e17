// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A page (param page, from 1) of the user's reservations, as UserLibrary.page, each cover URL on this server. */
final class ReserveListHandler extends PathHandler {

    @Override
    public String path() {
        return "/cloud/reserve/list";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject reservation : UserLibrary.reservations(request.user()).toArray(new JSONObject[0])) {
            rows.add(new JSONObject(reservation.toString()).put("coverUrl", URL.URL_BASE_PHP + reservation.getString("coverUrl")));
        }
        return UserLibrary.page(rows, Integer.parseInt(request.param("page", "1")));
    }
}
