// Part of the stand-in for the app's server, which can't be had here (see AppServer).
package appserver;

import org.json.JSONObject;

import java.util.ArrayList;

/** A page (param page, from 1) of the user's reservations, as UserLibrary.page. */
final class ReserveListHandler extends PathHandler {

    @Override
    public String path() {
        return "/cloud/reserve/list";
    }

    @Override
    protected Object answer(Request request) throws Exception {
        return UserLibrary.page(new ArrayList<>(UserLibrary.reservations(request.user())),
                Integer.parseInt(request.param("page", "1")));
    }
}
