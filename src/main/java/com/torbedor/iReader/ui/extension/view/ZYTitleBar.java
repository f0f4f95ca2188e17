/*
 * Builds a horizontal title bar in code: up to three left icons, a weighted text column holding a
 * main title and a subtitle, and a right-hand container for views the caller supplies. Both
 * constructors run ininTitleBar, which creates the children and the shared LayoutParams objects
 * that later setters change or reuse. Most setters reveal a part that starts hidden.
 * setTitleBarGravity measures the left icon and the right container to place the title.
 * setTitleTextDropDown makes the title open a PopupWindow, which showWindow creates once and
 * hideWindow dismisses.
 */
package com.torbedor.iReader.ui.extension.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.tools.ViewUtils;

public class ZYTitleBar extends LinearLayout {

    /**
     * Created by the first showWindow call and reused after that; it is null until then.
     */
    private PopupWindow popupWindow;
    /**
     * Text color for titleText, read from the styled attribute; it stays 0 when the attribute is
     * absent.
     */
    protected int titleColor;
    protected LinearLayout textContainer = null;
    protected TextView titleText = null;
    protected TextView smallTitleText = null;
    protected ImageView leftIcon = null;
    protected ImageView leftIcon2 = null;
    protected ImageView iconLine = null;
    /**
     * These are the params textContainer is added with. setTitleBarGravity and setTitleTextMargin
     * change its margins in place rather than replacing it.
     */
    private LinearLayout.LayoutParams titleTextParams = null;
    private LinearLayout.LayoutParams rightContainerParams = null;
    protected LinearLayout rightContainer = null;
    private LinearLayout.LayoutParams defaultParams = null;
    private LinearLayout.LayoutParams spareParams = null;
    /**
     * Shared by both addRightView overloads, so every view added through them gets wrap-content
     * size and no margins.
     */
    private LinearLayout.LayoutParams rightViewParams = null;
    /**
     * Shared by all three left icons: wrap-content size, centered vertically.
     */
    private LinearLayout.LayoutParams iconParams = null;
    public LayoutInflater mInflater;

    public ZYTitleBar(Context context) {
        super(context);
        ininTitleBar(context, null);
    }

    public ZYTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ininTitleBar(context, attrs);
    }

    /**
     * Replaces whatever the right container held with this view. It also makes the container
     * visible, since the container starts GONE.
     */
    public void addRightView(View view) {
        rightContainer.setVisibility(View.VISIBLE);
        rightContainer.removeAllViews();
        rightContainer.addView(view, rightViewParams);
    }

    /**
     * Unlike addRightView(View), this appends the view with its own size and horizontal margins,
     * so earlier right views stay.
     */
    public void buildRightView(int w, int h, int padleft, int padright, View clickListener) {
        LinearLayout.LayoutParams params;
        // A height of zero or less becomes -1 (LayoutParams.MATCH_PARENT), so the view fills the
        // bar's height; the width is used as given.
        if (h <= 0)
            h = -1;
        params = new LinearLayout.LayoutParams(w, h);
        params.leftMargin = padleft;
        params.rightMargin = padright;
        rightContainer.setVisibility(View.VISIBLE);
        rightContainer.addView(clickListener, params);
    }

    /**
     * Visibility is left as it is, so an emptied container that was shown stays VISIBLE.
     */
    public void clearRightView() {
        rightContainer.removeAllViews();
    }

    public TextView getTitleText() {
        return titleText;
    }

    public ImageView getmLeftIconView() {
        return leftIcon;
    }

    public ImageView getmLeftIconView2() {
        return leftIcon2;
    }

    /**
     * Does nothing until the first showWindow call has created the popup.
     */
    public void hideWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Creates every child and params object. The constructors call it once, and each further call
     * adds another full set of children. Children run left to right as leftIcon, iconLine,
     * leftIcon2, textContainer, rightContainer.
     */
    @SuppressLint("RtlHardcoded")
    public void ininTitleBar(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);
        // index 2 of plugin_attr holds the title color
        if (a.hasValue(2))
            titleColor = a.getColor(2, 0);
        a.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
        mInflater = LayoutInflater.from(context);
        defaultParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        spareParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rightViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 lets the text column take all the width the icons and right container leave.
        // rightContainerParams has weight 0, so the right container keeps its wrap-content width.
        titleTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        titleTextParams.gravity = Gravity.CENTER_VERTICAL;
        rightContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        rightContainerParams.gravity = Gravity.CENTER_VERTICAL;
        textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setGravity(Gravity.CENTER_VERTICAL);
        textContainer.setPadding(0, 0, 0, 0);
        // If constructing a Button throws, the title falls back to a plain TextView. Either way,
        // the null background set below removes any button look.
        try {
            titleText = new Button(context);
        } catch (Throwable e) {
            titleText = new TextView(context);
        }
        titleText.setTextColor(titleColor);
        // setTextSize(float) takes its size in scaled pixels.
        titleText.setTextSize(16.0f);
        titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleText.setPadding(0, 0, 5, 0);
        titleText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleText.setBackgroundDrawable(null);
        titleText.setSingleLine();
        textContainer.addView(titleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        smallTitleText = new TextView(context);
        smallTitleText.setTextColor(Color.rgb(255, 255, 255));
        smallTitleText.setTextSize(15.0f);
        smallTitleText.setPadding(6, 0, 5, 0);
        smallTitleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        smallTitleText.setGravity(Gravity.CENTER_VERTICAL);
        smallTitleText.setBackgroundDrawable(null);
        smallTitleText.setSingleLine();
        // Height 0 keeps the subtitle invisible while it stays in the layout. setSmallTitleText
        // swaps in wrap-content params to show it.
        textContainer
                .addView(smallTitleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0));
        // The icons start GONE and take no space until a setIcon, setIcon2 or setIconLine call
        // makes them visible.
        leftIcon = new ImageView(context);
        leftIcon.setVisibility(View.GONE);
        iconLine = new ImageView(context);
        iconLine.setVisibility(View.GONE);
        leftIcon2 = new ImageView(context);
        leftIcon2.setVisibility(View.GONE);
        addView(leftIcon, iconParams);
        addView(iconLine, iconParams);
        addView(leftIcon2, iconParams);
        addView(textContainer, titleTextParams);
        // Stays GONE until addRightView or buildRightView is called.
        rightContainer = new LinearLayout(context);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setGravity(Gravity.RIGHT);
        rightContainer.setPadding(0, 0, 0, 0);
        rightContainer.setHorizontalGravity(Gravity.RIGHT);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        rightContainer.setVisibility(View.GONE);
        addView(rightContainer, rightContainerParams);
    }

    /**
     * The drawable is set as the background, not as image content, so under wrap-content params
     * the icon takes the drawable's own size.
     */
    public void setIcon(Drawable res) {
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setBackgroundDrawable(res);
    }

    public void setIcon(int res) {
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setBackgroundResource(res);
    }

    public void setIcon2(Drawable res) {
        leftIcon2.setVisibility(View.VISIBLE);
        leftIcon2.setBackgroundDrawable(res);
    }

    public void setIcon2(int res) {
        leftIcon2.setVisibility(View.VISIBLE);
        leftIcon2.setBackgroundResource(res);
    }

    public void setIcon2OnClickListener(View.OnClickListener listener) {
        leftIcon2.setOnClickListener(listener);
    }

    public void setIconLine(int res) {
        iconLine.setVisibility(View.VISIBLE);
        iconLine.setBackgroundResource(res);
    }

    public void setIconLine(Drawable drawable) {
        iconLine.setVisibility(View.VISIBLE);
        iconLine.setBackgroundDrawable(drawable);
    }

    public void setIconOnClickListener(View.OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    /**
     * Replacing the zero height from ininTitleBar with wrap-content height is what makes the
     * subtitle appear.
     */
    public void setSmallTitleText(String title) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        smallTitleText.setLayoutParams(params);
        smallTitleText.setText(title);
    }

    public void setSmallTitleText(int res) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        smallTitleText.setLayoutParams(params);
        smallTitleText.setText(res);
    }

    public void setTitleBarBackground(int res) {
        setBackgroundResource(res);
    }

    public void setTitleBarBackgroundColor(int res) {
        setBackgroundColor(res);
    }

    public void setTitleBarBackgroundDrawable(Drawable res) {
        setBackgroundDrawable(res);
    }

    /**
     * Places the title from the current sizes of leftIcon and rightContainer, so call it after the
     * icon and right views are set. Only leftIcon is measured on the left; iconLine and leftIcon2
     * are not counted. Gravity pairs not matched below change nothing except resetting the
     * margins.
     */
    @SuppressLint("RtlHardcoded")
    public void setTitleBarGravity(int titleGravity, int rightGravity) {
        ViewUtils.measureView(rightContainer);
        ViewUtils.measureView(leftIcon);
        int w = leftIcon.getMeasuredWidth();
        int rMeasuredWidth = rightContainer.getMeasuredWidth();
        // Margins are reset first so repeated calls do not add onto earlier offsets.
        titleTextParams.rightMargin = 0;
        titleTextParams.leftMargin = 0;
        if (titleGravity == Gravity.CENTER_HORIZONTAL || titleGravity == Gravity.CENTER) {
            // With nothing on either side, centering the text column is enough.
            if (w == 0 && rMeasuredWidth == 0) {
                textContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                if (rightGravity == Gravity.RIGHT) {
                    if (rMeasuredWidth != 0) {
                        // The left padding is two thirds of the right width, using integer
                        // division: a right width of 100 gives 33 * 2 = 66 pixels.
                        titleText.setPadding(2 * (rMeasuredWidth / 3), 0, 0, 0);
                    }
                    titleText.setGravity(Gravity.CENTER);
                    rightContainer.setHorizontalGravity(Gravity.RIGHT);
                }
                if (rightGravity == Gravity.CENTER || rightGravity == Gravity.CENTER_HORIZONTAL) {
                    textContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                    rightContainer.setHorizontalGravity(Gravity.LEFT);
                    titleText.setGravity(Gravity.CENTER);
                    // This balances the two sides. With an icon 48 wide and a right container 120
                    // wide, sub is -72, so the title gets a 72 pixel left margin. Swapping the
                    // widths gives a 72 pixel right margin instead, and equal widths leave both
                    // margins at 0.
                    int sub = w - rMeasuredWidth;
                    if (sub > 0) {
                        titleTextParams.rightMargin = sub;
                    } else {
                        titleTextParams.leftMargin = Math.abs(sub);
                    }
                }
            }
        } else if (titleGravity == Gravity.LEFT && rightGravity == Gravity.RIGHT) {
            textContainer.setGravity(Gravity.LEFT);
            rightContainer.setHorizontalGravity(Gravity.RIGHT);
        } else if (titleGravity == Gravity.RIGHT && rightGravity == Gravity.RIGHT) {
            textContainer.setGravity(Gravity.RIGHT);
            rightContainer.setHorizontalGravity(Gravity.RIGHT);
        } else if (titleGravity == Gravity.LEFT && rightGravity == Gravity.LEFT) {
            textContainer.setGravity(Gravity.LEFT);
            rightContainer.setHorizontalGravity(Gravity.LEFT);
        }
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleText(int res) {
        titleText.setText(res);
    }

    public void setTitleTextBackgroundDrawable(Drawable res) {
        titleText.setBackgroundDrawable(res);
    }

    public void setTitleTextBackgroundResource(int res) {
        titleText.setBackgroundResource(res);
    }

    /**
     * Fake bold thickens the strokes of the current typeface instead of switching to a bold font.
     */
    public void setTitleTextBold(boolean bold) {
        TextPaint tp = titleText.getPaint();
        if (bold) {
            tp.setFakeBoldText(true);
        } else {
            tp.setFakeBoldText(false);
        }
    }

    /**
     * A null view returns early and leaves any existing listener in place. Otherwise this replaces
     * any title click listener set before.
     */
    public void setTitleTextDropDown(final View dropDownView) {
        if (dropDownView == null)
            return;
        setTitleTextOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showWindow(titleText, dropDownView);
                // The click is recorded with the analytics helper after the popup is shown.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setTitleTextMargin(int left, int top, int right, int bottom) {
        titleTextParams.setMargins(left, top, right, bottom);
    }

    public void setTitleTextOnClickListener(View.OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }

    /**
     * The int size is read in scaled pixels, like the 16 set in ininTitleBar.
     */
    public void setTitleTextSize(int size) {
        titleText.setTextSize(size);
    }

    /**
     * The popup's width is the wider of the anchor and the dropdown view, plus 10 pixels. The
     * popup is built only once, so later calls keep the first dropdown view and width even if a
     * different view is passed.
     */
    public void showWindow(View view, View dropDownView) {
        ViewUtils.measureView(dropDownView);
        int viewWidth = view.getMeasuredWidth();
        // This is the gap between the anchor's bottom and the bar's bottom when the anchor is
        // centered. A 96 pixel bar and a 48 pixel title give 24, so the popup opens 26 pixels
        // below the title, 2 pixels under the bar.
        int viewHeight = (getMeasuredHeight() - view.getMeasuredHeight()) / 2;
        if (dropDownView.getMeasuredWidth() > view.getMeasuredWidth()) {
            viewWidth = dropDownView.getMeasuredWidth();
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(dropDownView, viewWidth + 10, LayoutParams.WRAP_CONTENT, true);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Gives the popup a background so outside touches can dismiss it, while drawing nothing.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(view, 0, 2 + viewHeight);

    }

    /**
     * Inflates the layout without a parent and appends it; unlike addRightView(View), existing
     * right views are kept.
     */
    public void addRightView(int res) {
        rightContainer.setVisibility(View.VISIBLE);
        rightContainer.addView(mInflater.inflate(res, null), rightViewParams);
    }
}
