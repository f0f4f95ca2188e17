/*
 * Exercises two pieces of the login UI under Robolectric. The first test registers one
 * LoginBroadReceiver through ActionManager for both of its actions and sends one broadcast of
 * each. It then drains the main looper and checks which callback each intent reached and with what
 * flag. The second test mounts a MultiPlatformLogin in a bare activity and records the LoginType
 * its buttons report through the third-login listener. It checks that updatePlatforms changes
 * which type sits in the first button slot.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torbedor.iReader.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.idea.ActionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's closing broadcast and its third-party platform buttons. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewsTest {

    @Test
    public void loginFinishBroadcastClosesTheScreen() {
        // Both callbacks append to this list in delivery order, so one equality check covers
        // routing, flag and order.
        final List<String> heard = new ArrayList<>();
        LoginBroadReceiver receiver = new LoginBroadReceiver(new LoginBroadReceiver.LoginFinishCallback() {
            @Override
            public void onFinish(boolean isLoginSuccess) {
                heard.add("animated " + isLoginSuccess);
            }

            @Override
            public void onFinishWithoutAnimation(boolean isLoginSuccess) {
                heard.add("plain " + isLoginSuccess);
            }
        });
        IntentFilter filter = new IntentFilter(LoginBroadReceiver.ACTION_LOGIN_FINISH);
        filter.addAction(LoginBroadReceiver.ACTION_CHANGE_PWD_SUCCESS);
        ActionManager.registerBroadcastReceiver(receiver, filter);
        // Both extras are true, so this intent is expected to reach onFinish with true, recorded
        // as "animated true".
        ActionManager.sendBroadcast(new Intent(LoginBroadReceiver.ACTION_LOGIN_FINISH)
                .putExtra(LoginBroadReceiver.EXTRA_LOGIN_SUCCESS, true).putExtra(LoginBroadReceiver.EXTRA_NEED_FINISH_ANIMATION, true));
        // This intent carries no extras; the expected "plain false" shows this action goes to
        // onFinishWithoutAnimation, and a missing success extra reads as false.
        ActionManager.sendBroadcast(new Intent(LoginBroadReceiver.ACTION_CHANGE_PWD_SUCCESS));
        // Broadcasts are delivered only when the main looper runs; asserting before this idle
        // would see an empty list.
        shadowOf(Looper.getMainLooper()).idle();
        ActionManager.unregisterBroadcastReceiver(receiver);
        assertEquals(Arrays.asList("animated true", "plain false"), heard);
    }

    @Test
    public void platformButtonsTellWhichPlatform() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiPlatformLogin login = new MultiPlatformLogin(activity);
        activity.setContentView(login);
        final List<LoginType> tapped = new ArrayList<>();
        login.setThirdLoginClickListener(tapped::add);
        // Idling lets the RecyclerView lay out its children, so getChildAt returns real buttons.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView buttons = (RecyclerView) login.getChildAt(0);
        assertEquals("QQ", ((TextView) buttons.getChildAt(0)).getText().toString());
        // Before any update, the second button reports the first expected type.
        buttons.getChildAt(1).performClick();
        // After updatePlatforms with the type shown first, slot 0 is expected to hold a different
        // platform, so the second recorded tap comes from that new first button.
        login.updatePlatforms(LoginType.ThirdPlatformQQ);
        shadowOf(Looper.getMainLooper()).idle();
        buttons.getChildAt(0).performClick();
        assertEquals(Arrays.asList(LoginType.ThirdPlatformSina, LoginType.ThirdPlatformWeixin), tapped);
    }
}
