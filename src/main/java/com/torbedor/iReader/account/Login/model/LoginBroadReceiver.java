/*
 * Receives the login-finish broadcast and passes its outcome to the LoginFinishCallback given at
 * construction, or ignores it when that callback is null. Both extras default to false, so an
 * intent without them reports a failed login and takes the path without animation.
 */
package com.torbedor.iReader.account.Login.model;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;

/**
 * 关闭登录界面页面的广播
 */
public class LoginBroadReceiver extends ActionObservable.ActionReceiver
{

    public static final String ACTION_LOGIN_FINISH = "MSG_NOTIFIY_LOGIN_FINISH";
    public static final String EXTRA_LOGIN_SUCCESS = "loginSuccess";
    public static final String ACTION_CHANGE_PWD_SUCCESS = "MSG_NOTIFIY_CHANGE_PWD_SUCCESSS";
    public static final String EXTRA_NEED_FINISH_ANIMATION = "needFinishAnimation";
    private LoginFinishCallback mListener;

    public LoginBroadReceiver(LoginFinishCallback mListener)
    {
        this.mListener = mListener;
    }

    public interface LoginFinishCallback
    {
        public void onFinish(boolean isLoginSuccess);

        public void onFinishWithoutAnimation(boolean isLoginSuccess);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 关闭当前登录窗口
        if (mListener == null)
            return;
        // hasAnimation only picks which callback method runs. The login result goes unchanged to
        // whichever one is called.
        boolean isLoginSuccess = intent.getBooleanExtra(EXTRA_LOGIN_SUCCESS, false);
        boolean hasAnimation = intent.getBooleanExtra(EXTRA_NEED_FINISH_ANIMATION, false);
        if (hasAnimation)
            mListener.onFinish(isLoginSuccess);
        else
            mListener.onFinishWithoutAnimation(isLoginSuccess);
    }

}
