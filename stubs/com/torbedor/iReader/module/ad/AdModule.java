// Stand-in for the ad plug-in module and the ad SDKs behind it, which can't be had here: it loads no ad.
// A reward video answers at once that there is no video, other commands have no answer, and an ad view
// is an empty container.
package com.torbedor.iReader.module.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.module.idriver.Callback;

public class AdModule {

    public Bundle transact(Bundle params, Callback callback) {
        if (callback != null && "show_reward_video".equals(params.getString("transact_command"))) {
            Bundle reply = new Bundle(params);
            reply.putString("video_callback", "param_video_callback_no_video");
            callback.onReply(reply);
        }
        return null;
    }

    public View getAdView(Context context, Handler handler, String slot) {
        return new FrameLayout(context);
    }
}
