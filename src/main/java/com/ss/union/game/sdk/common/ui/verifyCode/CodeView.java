/*
 * One cell of a verification-code input: a 60dp square holding a centred TextView for one
 * character and a thin cursor bar to its right, with a drawable background that marks the cell's
 * state. Only the cursor animator exists after construction; setStyle builds the children, and
 * until then the state methods skip the null views, though focus and showCursor read style and so
 * need setStyle first. The state methods swap the background among the gray, yellow and error
 * drawables and show or hide the cursor. One ValueAnimator blinks the cursor and is started and
 * cancelled with the cursor's visibility and with window attach and detach.
 */
package com.ss.union.game.sdk.common.ui.verifyCode;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ResourceUtils;

public class CodeView extends RelativeLayout {

    private TextView textView;
    private View cursor;
    private RelativeLayout container;
    private ValueAnimator cursorAnimator;
    private CodeViewStyle style;

    public CodeView(Context context) {
        this(context, null);
    }

    public CodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCursorAnimator();
    }

    /**
     * Rounds to the nearest pixel: 1.5dp at density 2.75 gives 1.5*2.75+0.5 = 4.625, so 4 px.
     */
    private int dp2px(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Runs 1 to 0 over 600 ms and reverses forever. The listener looks only at which side of 0.5
     * the animated fraction is on, so the bar switches between transparent and cursorColor instead
     * of fading. style is read without a null check; the animator only starts once a cursor
     * exists, and setStyle creates the cursor and sets style together.
     */
    private void initCursorAnimator() {
        cursorAnimator = ValueAnimator.ofFloat(1, 0);
        cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cursorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        cursorAnimator.setDuration(600);
        cursorAnimator.setInterpolator(new LinearInterpolator());
        cursorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() < 0.5) {
                    cursor.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    cursor.setBackgroundColor(style.cursorColor);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cursor != null && cursor.getVisibility() == VISIBLE && style != null && style.cursorFlicker
                && !cursorAnimator.isStarted()) {
            setCursorFlicker(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setCursorFlicker(false);
        super.onDetachedFromWindow();
    }

    /**
     * Cancelling leaves whichever color was applied last. Every caller that stops flicker, except
     * detach, also sets the cursor to GONE.
     */
    private void setCursorFlicker(boolean open) {
        if (open) {
            cursorAnimator.start();
        } else {
            cursorAnimator.cancel();
        }
    }

    /**
     * Marks this cell as the next one to type into: cursor shown when enabled, text cleared and
     * yellow background. style is read without a check, so setStyle must come first.
     */
    public void focus() {
        if (style.cursorEnabled && cursor != null) {
            cursor.setVisibility(VISIBLE);
            setCursorFlicker(style.cursorFlicker);
        }
        if (textView != null) {
            textView.setText("");
        }
        if (container != null) {
            container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_yellow"));
        }
    }

    /**
     * A null style is ignored and the previous one stays. removeAllViews drops the earlier
     * children, so a second call replaces the cell instead of stacking a second one; it ends in
     * showNormal.
     */
    public void setStyle(CodeViewStyle style) {
        if (style == null) {
            return;
        }
        this.removeAllViews();
        this.style = style;
        container = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(dp2px(60), dp2px(60));
        container.setLayoutParams(layoutParams);
        container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_gray"));
        this.addView(container);

        textView = new TextView(getContext());
        // The text wraps its width and is centred, so the cursor anchored RIGHT_OF its id sits
        // just after the character, or near the centre when the text is empty.
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        textView.setTextColor(style.textColor);
        // TextView.setTextSize(float) uses scaled pixels, so textSize is in sp.
        textView.setTextSize(style.textSize);
        textView.setGravity(Gravity.CENTER);
        textView.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // The id is looked up by name and is the anchor for the cursor's RIGHT_OF rule below; each
        // cell uses it only inside its own container.
        textView.setId(ResourceUtils.getViewId("lg_cv_text_id"));
        textView.setInputType(style.inputType);
        container.addView(textView, textParams);


        cursor = new View(getContext());
        // 1.5dp wide, with 12dp top and bottom margins, so the bar is 24dp shorter than the 60dp
        // cell.
        LayoutParams params = new LayoutParams(dp2px(1.5f), LayoutParams.MATCH_PARENT);
        params.addRule(RIGHT_OF, ResourceUtils.getViewId("lg_cv_text_id"));
        params.bottomMargin = dp2px(12);
        params.topMargin = dp2px(12);
        // Only the starting colour; the showNormal call right after hides the cursor, so a new
        // cell starts empty, gray and without a cursor.
        cursor.setBackgroundColor(style.cursorColor);
        container.addView(cursor, params);
        showNormal();
    }

    public void reset() {
        showNormal();
    }

    /**
     * Clears the text, sets the gray background, hides the cursor and stops its blinking; reset is
     * the same call.
     */
    public void showNormal() {
        if (textView != null) {
            textView.setText("");
        }
        if (container != null) {
            container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_gray"));
        }
        if (cursor != null) {
            cursor.setVisibility(GONE);
            setCursorFlicker(false);
        }
    }

    /**
     * Unlike showNormal, the text is kept; only the background and the cursor change.
     */
    public void showErrorState() {
        if (container != null) {
            container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_error"));
        }
        if (cursor != null) {
            cursor.setVisibility(GONE);
            setCursorFlicker(false);
        }
    }

    /**
     * Shows the cursor without touching the text or background; like focus, it needs style set.
     */
    public void showCursor() {
        if (style.cursorEnabled && cursor != null) {
            cursor.setVisibility(VISIBLE);
            setCursorFlicker(style.cursorFlicker);
        }
    }

    /**
     * Returns an empty string before setStyle has built the TextView.
     */
    public String getText() {
        if (textView != null) {
            return textView.getText().toString();
        }
        return "";
    }

    /**
     * A filled cell: shows the character on the same yellow background as focus, but with the
     * cursor hidden.
     */
    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
        if (container != null) {
            container.setBackgroundResource(ResourceUtils.getDrawableId("lg_code_view_yellow"));
        }
        if (cursor != null) {
            cursor.setVisibility(GONE);
            setCursorFlicker(false);
        }
    }

    /**
     * Fluent settings holder: each setter returns this so the calls chain. setStyle only reads
     * from it, so one instance can be shared by many cells.
     */
    public static class CodeViewStyle {
        /**
         * 光标是否显示，默认显示
         */
        private boolean cursorEnabled = true;
        /**
         * 光标颜色
         */
        private int cursorColor = Color.rgb(0x33, 0x77, 0xFF);
        /**
         * 光标是否闪烁，默认是关
         */
        private boolean cursorFlicker;

        /**
         * 字体大小，默认17
         */
        private int textSize = 17;
        /**
         * 字体颜色，默认透明
         */
        private int textColor = Color.argb(0X00, 0, 0, 0);
        /**
         * 普通状态，未获得焦点时颜色
         */
        private int normalColor = Color.rgb(0xED, 0xED, 0xF0);
        /**
         * 获得焦点时颜色，非错误状态
         */
        private int focusColor = Color.rgb(0x33, 0x77, 0xFF);
        /**
         * 错误状态颜色
         */
        private int errorColor = Color.rgb(0xFF, 0x5B, 0x4C);


        /**
         * TYPE_CLASS_NUMBER combined with the password variation; setStyle hands it unchanged to
         * the cell's TextView.
         */
        private int inputType = InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER;

        /**
         * Sets the blink flag read by focus, showCursor and onAttachedToWindow.
         */
        public CodeViewStyle setCursorFlicker2(boolean cursorFlicker) {
            this.cursorFlicker = cursorFlicker;
            return this;
        }

        public CodeViewStyle setCursorColor(int cursorColor) {
            this.cursorColor = cursorColor;
            return this;
        }

        public CodeViewStyle setErrorColor(int errorColor) {
            this.errorColor = errorColor;
            return this;
        }

        public CodeViewStyle setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public CodeViewStyle setFocusColor(int focusColor) {
            this.focusColor = focusColor;
            return this;
        }

        public CodeViewStyle setCursorEnabled(boolean cursorEnabled) {
            this.cursorEnabled = cursorEnabled;
            return this;
        }

        public CodeViewStyle setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }


        public CodeViewStyle setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public CodeViewStyle setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }


    }

}
