package com.torbedor.iReader.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.List;

/**
 * The activities' base: the main-thread handler (messages the app sends to the activity in front),
 * the back gesture (a right swipe from the left edge, or from anywhere when a pager at its first
 * page allows it), the night shade, the translucent status bar and the alert-dialog controller.
 */
public class ActivityBase extends FragmentActivity {
    private static final int GESTURE_EDGE_DP = 24;
    private static final int NIGHT_SHADE = Color.argb(Math.round(255.0f * 0.6f), 0, 0, 0);

    protected Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    private boolean mGuestureEnable = true;
    private boolean mGestureTracking;
    private float mDownX;
    private float mDownY;
    private AlertDialogController mAlertDialogController;
    private View mNightShade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSupportTranslucentBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        APP.setCurrActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        APP.setCurrActivity(this);
        APP.sIsFontground = true;
        refreshNightMode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (APP.getCurrActivity() == this) {
            APP.sIsFontground = false;
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (APP.getCurrActivity() == this) {
            APP.setCurrActivity(null);
        }
        super.onDestroy();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** A message the activity does not handle is offered to its fragments until one takes it. */
    protected void handleMessage(Message msg) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && ((BaseFragment<?>) fragment).handleMessage(msg)) {
                return;
            }
        }
    }

    public void setGuestureEnable(boolean enable) {
        mGuestureEnable = enable;
    }

    public boolean isEnableGuesture() {
        return mGuestureEnable;
    }

    public boolean isSupportNight() {
        return true;
    }

    public boolean isSupportTranslucentBar() {
        return true;
    }

    public AlertDialogController getAlertDialogController() {
        if (mAlertDialogController == null) {
            mAlertDialogController = new AlertDialogController();
        }
        return mAlertDialogController;
    }

    /** The listener of the next dialog's footer buttons; it gets obj with the event. */
    public void setDialogEventListener(final IDefaultFooterListener listener, final Object obj) {
        getAlertDialogController().setListenerResult(listener == null ? null : (event, dialog) -> listener.onEvent(event, obj));
    }

    /** Shades the window 60% black while the app is in night mode and this activity supports it. */
    public void refreshNightMode() {
        boolean night = isSupportNight() && APP.isNightMode();
        if (night && mNightShade == null) {
            mNightShade = new View(this);
            mNightShade.setBackgroundColor(NIGHT_SHADE);
            ((ViewGroup) getWindow().getDecorView()).addView(mNightShade,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mNightShade != null) {
            mNightShade.setVisibility(night ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mGestureTracking = mGuestureEnable && isEnableGuesture();
                break;
            case MotionEvent.ACTION_UP:
                if (mGestureTracking && isBackSwipe(ev)) {
                    onBackPressed();
                }
                mGestureTracking = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mGestureTracking = false;
                break;
        }
        return handled;
    }

    /**
     * A mostly horizontal right swipe over a quarter of the window width, begun at the left edge or
     * (when the fragment in front lets its content give right swipes to the gesture) while a pager
     * reports it is at its first page. The fragment in front can turn the gesture off.
     */
    private boolean isBackSwipe(MotionEvent up) {
        float dx = up.getX() - mDownX;
        float dy = Math.abs(up.getY() - mDownY);
        if (dx < getWindow().getDecorView().getWidth() / 4f || dx < 2 * dy) {
            return false;
        }
        BaseFragment<?> top = topFragment();
        if (top != null && !top.enableGesture()) {
            return false;
        }
        boolean fromEdge = mDownX <= GESTURE_EDGE_DP * getResources().getDisplayMetrics().density;
        return fromEdge || (APP.isEnableScrollToRight() && (top == null || top.enableScrollRight()));
    }

    private BaseFragment<?> topFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isVisible()) {
                return (BaseFragment<?>) fragment;
            }
        }
        return null;
    }
}
