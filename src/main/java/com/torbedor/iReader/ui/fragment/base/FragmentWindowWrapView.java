/*
 * Wraps a fragment's window content in a FrameLayout that consumes every touch event, can paint a
 * 60% black night overlay over its children, and can shift its drawing upward when it sits exactly
 * one menu-head height down the screen. detachFromParent and attachToParent work as a pair. The
 * first turns off layout and invalidation, detaches all its children, and sets the parent's flag
 * to false through a reflected parent field named mAdded, looked up once for the whole class. The
 * second sets that flag back to true. An optional pre-draw listener can cancel drawing for a
 * frame.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.IreaderGapWorker;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.DeviceCompat;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Field;

public class FragmentWindowWrapView extends FrameLayout {
    private Paint nightPaint;
    /**
     * Computed once when the class loads; onLayout checks it to decide whether to read the
     * on-screen position.
     */
    private static boolean needsStatusBarOffset = DeviceCompat.needsStatusBarOffset();
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;
    private boolean layoutEnabled = true;
    /**
     * Shared by all instances. The mAdded lookup happens once, on the first detach that has a
     * parent, and a null result makes both attach and detach leave the parent untouched.
     */
    private static boolean reflectionInited = false;
    private static Field parentAddedField = null;
    /**
     * Set only by onLayout; a negative value shifts children up in dispatchDraw.
     */
    private int translateY = 0;

    public FragmentWindowWrapView(@NonNull Context context) {
        super(context);
        this.nightPaint = new Paint();
        this.nightPaint.setFlags(1);
        // Flag 1 is anti-aliasing, and the colour is black at alpha round(255 × 0.6) = 153, the
        // night dimming overlay.
        this.nightPaint.setColor(Color.argb(Math.round(255.0f * 0.6f), 0, 0, 0));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so every touch is reported as handled and none
        // reaches the children.
        return true;
    }

    /**
     * Walks the tree depth-first and hands each RecyclerView it finds to
     * IreaderGapWorker.removeRecyclerView. A RecyclerView's own children are not searched, and
     * leaves that are not ViewGroups are skipped.
     */
    private void detachRecyclerViews(View view) {
        if (view == null || !Util.instanceOfClass(view.getClass(), ViewGroup.class)) {
            return;
        }
        if (Util.instanceOfClass(view.getClass(), RecyclerView.class)) {
            IreaderGapWorker.removeRecyclerView((RecyclerView) view);
        } else {
            ViewGroup v = (ViewGroup) view;
            for (int i = v.getChildCount() - 1; i >= 0; i--) {
                detachRecyclerViews(v.getChildAt(i));
            }
        }
    }

    public void detachFromParent() {
        // Cleared first, so the detach below cannot trigger requestLayout or invalidate through
        // the overrides in this class.
        layoutEnabled = false;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs before the children are detached, while the RecyclerViews can still be reached
            // by walking this view.
            detachRecyclerViews(this);
        }
        super.detachAllViewsFromParent();

        // The flag is set even when the lookup returns null, so a failed lookup is not retried.
        if (reflectionInited == false && getParent() != null) {
            reflectionInited = true;
            parentAddedField = Util.getFieldInClass(getParent().getClass(), "mAdded");
        }
        if (parentAddedField != null) {
            try {
                parentAddedField.set(getParent(), false);
            } catch (Throwable e) {
                LOG.e(e);
            }
        }

    }

    /**
     * Only restores the parent's mAdded flag; it does not reattach children or turn layout back
     * on.
     */
    public void attachToParent() {
        if (parentAddedField != null) {
            try {
                parentAddedField.set(getParent(), true);
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The translate is applied before the pre-draw check and is never restored. Children
        // therefore draw shifted; the night overlay below is stretched to still cover the view.
        if (translateY != 0) {
            canvas.translate(0, translateY);
        }

        if (preDrawListener != null) {
            // A true result skips drawing both the children and the night overlay for this frame.
            if (preDrawListener.onPreDraw()) {
                return;
            }
        }

        super.dispatchDraw(canvas);

        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            // With translateY of -96, the rect runs from 0 to getHeight() + 96 in shifted
            // coordinates, so after the shift it still reaches the bottom of the view.
            canvas.drawRect(0, Math.min(0, -translateY), getWidth(),
                    getHeight() + Math.max(0, -translateY), nightPaint);
        }
    }

    @Override
    public void forceLayout() {
        // While layoutEnabled is false, this override and the other layout and invalidate
        // overrides return early, so the wrapper stops requesting passes from its parent.
        if (layoutEnabled == false) return;
        super.forceLayout();
    }

    @Override
    public void invalidate() {
        if (layoutEnabled == false) return;
        super.invalidate();
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Returning null ends the invalidation's climb up the parent chain.
        if (layoutEnabled == false) return null;
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsStatusBarOffset) {
            int[] pos = new int[2];
            getLocationOnScreen(pos);
            // The offset is applied only when the on-screen top equals IMenu.MENU_HEAD_HEI
            // exactly. Any other position leaves translateY at its last value.
            if (pos[1] == IMenu.MENU_HEAD_HEI) {
                // 位置被下移了标题栏高度时，绘制时向上平移抵消
                translateY = -pos[1];
            }
        }
    }

    @Override
    public void postInvalidateOnAnimation() {
        if (layoutEnabled == false) return;
        super.postInvalidateOnAnimation();
    }

    @Override
    public void requestLayout() {
        if (layoutEnabled == false) return;
        super.requestLayout();
    }

    /**
     * The listener is called from dispatchDraw rather than registered with the ViewTreeObserver;
     * null turns the check off.
     */
    public void setOnPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        preDrawListener = listener;
    }

    @Override
    public void invalidate(Rect dirty) {
        if (layoutEnabled == false) return;
        super.invalidate(dirty);
    }

    @Override
    public void postInvalidateOnAnimation(int left, int top, int right, int bottom) {
        if (layoutEnabled == false) return;
        super.postInvalidateOnAnimation(left, top, right, bottom);
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        if (layoutEnabled == false) return;
        super.invalidate(l, t, r, b);
    }
}
