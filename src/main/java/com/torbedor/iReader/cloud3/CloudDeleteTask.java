package com.torbedor.iReader.cloud3;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Deletes books from the user's cloud shelf on the server. The listener hears 5 when the server deleted them, 0 when
 * the request failed and -1 when the server refused, with the ids and the list positions the task was made with.
 */
public class CloudDeleteTask {

    public static final String URL_CLOUD_DELBOOK = URL.URL_BASE_PHP + "/cloud/book/delete";

    public interface DeleteListener {
        void onDeleteResult(int result, String recordIds, String positions);
    }

    private final String mIds;
    private final String mPositions;
    private HttpChannel mChannel;

    public CloudDeleteTask(String ids, String positions) {
        mIds = ids;
        mPositions = positions;
    }

    public void execute(final DeleteListener listener) {
        mChannel = new HttpChannel();
        mChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpTask task, int event, Object data) {
                if (event == 0) {
                    listener.onDeleteResult(0, mIds, mPositions);
                } else if (event == 5) {
                    listener.onDeleteResult(isDone((String) data) ? 5 : -1, mIds, mPositions);
                }
            }
        });
        mChannel.postForm(URL.appendURLParam(URL_CLOUD_DELBOOK), ("bookIds=" + mIds).getBytes(StandardCharsets.UTF_8));
    }

    public void cancel() {
        if (mChannel != null) {
            mChannel.cancel();
        }
    }

    /** True when the server's answer has code 0. */
    static boolean isDone(String answer) {
        try {
            return new JSONObject(answer).optInt("code", -1) == 0;
        } catch (JSONException e) {
            return false;
        }
    }
}
