/*
 * Checks the reward-video path when no video can be shown, and the ad proxy's answers.
 * showRewardVideo is expected to reply synchronously with one Bundle, which isReplyOf and
 * isRewardReply classify. ProxyFactory hands back one proxy per class, which returns null for the
 * unlock-strategy command and an empty ViewGroup for an ad slot.
 */
package com.torbedor.iReader.ad.video;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoHelperTest {

    @Test
    public void unlockByRewardVideoAnswersNoVideoWithoutAReward() {
        // The callback runs before showRewardVideo returns, which is why the list is read right
        // after the call with no looper idling.
        final List<Bundle> replies = new ArrayList<>();
        // as ClickBlock.onUnlockClick asks for it
        RewardVideoHelper.showRewardVideo("VIDEOFREE", "VIDEO_PLAY_UNLOCK", "VIDEO_PLAY_UNLOCK", new Callback() {
            @Override
            public void onReply(Bundle bundle, Object... obj) {
                replies.add(bundle);
            }
        });

        assertEquals(1, replies.size());
        Bundle reply = replies.get(0);
        assertTrue(RewardVideoHelper.isReplyOf(reply, "param_video_callback_no_video"));
        assertFalse(RewardVideoHelper.isRewardReply(reply));
        assertFalse(RewardVideoHelper.isReplyOf(reply, "param_video_callback_dismiss"));
        // A null bundle yields false rather than throwing.
        assertFalse(RewardVideoHelper.isReplyOf(null, "param_video_callback_no_video"));
        // The reply carries the first argument back as its video position.
        assertEquals("VIDEOFREE", reply.getString("video_position"));
    }

    @Test
    public void adModuleGivesNoUnlockConfigAndAnEmptyAdView() {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        // A second request for the same class returns the identical instance.
        assertSame(proxy, ProxyFactory.createProxy(AdProxy.class));

        Bundle command = new Bundle();
        command.putString("transact_command", "get_video_play_unlock_tatic");
        // A null result means the module gives no unlock configuration.
        assertNull(proxy.transact(command, null));

        // ActivityTestJie shows the ad view of slot "test_jie" as its whole content
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup adView = (ViewGroup) proxy.getAdView(activity, new Handler(), "test_jie");
        activity.setContentView(adView);
        // Zero children means the slot has nothing to show.
        assertEquals(0, adView.getChildCount());
    }
}
