package com.torbedor.iReader.ad.video;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

/**
 * Asks the ad module to show a reward video. The module answers through the callback with replies
 * whose "video_callback" names the step: "param_video_callback_reward" (with "reward_video_result" and
 * "reward_video_ecpm"), "param_video_callback_dismiss" when the video closes, or
 * "param_video_callback_no_video" when there is none to show.
 */
public class RewardVideoHelper {

    private static final String KEY_REPLY = "video_callback";

    public static void showRewardVideo(String position, String source, String scene, Callback callback) {
        Bundle params = new Bundle();
        params.putString("transact_command", "show_reward_video");
        params.putString("video_position", position);
        params.putString("video_source", source);
        params.putString("video_scene", scene);
        ProxyFactory.createProxy(AdProxy.class).transact(params, callback);
    }

    public static boolean isRewardReply(Bundle reply) {
        return isReplyOf(reply, "param_video_callback_reward");
    }

    public static boolean isReplyOf(Bundle reply, String step) {
        return reply != null && step.equals(reply.getString(KEY_REPLY));
    }
}
