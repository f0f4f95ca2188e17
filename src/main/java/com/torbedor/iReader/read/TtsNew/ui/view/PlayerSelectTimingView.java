/*
 * A timer picker: a vertical panel with two centered rows of three fixed-size cells, offering off,
 * 15, 30, 60 and 90 minutes, plus a blank sixth cell. init builds the colors, bordered backgrounds
 * and cells. A tap goes through onClick to select, which returns the previous cell to the normal
 * look, highlights the new one, records it in selectedIndex and tells the TimingSelectedListener.
 * select can also be called directly to show a choice without a tap, and it notifies the listener
 * the same way.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.tools.Util;

public class PlayerSelectTimingView extends LinearLayout implements View.OnClickListener {

    private TimingItem[] timingItems;
    /**
     * -1 means nothing is highlighted; any other value indexes timingItems.
     */
    private int selectedIndex = -1;
    private int normalTextColor;
    private int selectedTextColor;
    private Drawable normalBackground;
    private Drawable selectedBackground;
    private TimingSelectedListener listener;

    public PlayerSelectTimingView(Context context) {
        this(context, null);
    }

    public PlayerSelectTimingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSelectTimingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Colors are read before the backgrounds and cells are built, since both use them.
        normalTextColor = getResources().getColor(R.color.item_h1_text_color);
        selectedTextColor = getResources().getColor(R.color.theme_color_font);
        int padding = Util.dipToPixel(context, 12);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setBackgroundColor(0xfff5f5f5);
        {
            //计算及按钮的位置
            LinearLayout firstLineLayout = new LinearLayout(context);
            LinearLayout.LayoutParams firstRowParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            firstLineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            firstRowParam.bottomMargin = padding;
            firstRowParam.topMargin = Util.dipToPixel(context, 6);
            firstLineLayout.setLayoutParams(firstRowParam);
            addView(firstLineLayout);

            LinearLayout secondLineLayout = new LinearLayout(context);
            LinearLayout.LayoutParams secondRowParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            secondLineLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            secondRowParam.bottomMargin = Util.dipToPixel(context, 28);
            secondLineLayout.setLayoutParams(secondRowParam);
            addView(secondLineLayout);

            int itemHeight = Util.dipToPixel(context, 40);
            int itemWidth = Util.dipToPixel(context, 93);
            int itemMargin = Util.dipToPixel(context, 10f);
            int itemStrokeWidth = Util.dipToPixel(context, 0.67f);

            // A 0.67dp stroke can convert to 0 pixels. In that case 1 is used instead, so the
            // border is still drawn.
            itemStrokeWidth = itemStrokeWidth == 0 ? 1 : itemStrokeWidth;
            float itemRadius = Util.dipToPixel(context, 2.67f);
            int normalColor = 0xff979797;

            // Both backgrounds must exist before the loop below, because createItemView applies
            // normalBackground to each cell.
            normalBackground = Util.getShapeRoundBg(itemStrokeWidth, normalColor, itemRadius, 0);
            selectedBackground = Util.getShapeRoundBg(itemStrokeWidth, selectedTextColor, itemRadius, 0);

            //titles 的index和minutes对应
            String[] titles = new String[]{"关闭定时", "15分钟", "30分钟", "60分钟", "90分钟", "  "};
            // -1 is the value for the off choice and -2 for the blank sixth cell; the listener
            // receives these through TimingItem.minutes.
            long[] minutes = new long[]{-1, 15, 30, 60, 90, -2};
            timingItems = new TimingItem[6];
            TextView textView;
            for (int i = 0; i < 6; i++) {
                timingItems[i] = new TimingItem();
                timingItems[i].title = titles[i];
                timingItems[i].minutes = minutes[i];
                textView = createItemView(context, titles[i], itemHeight, itemWidth, itemMargin, i);
                // The sixth cell gets no tag and no click listener, so a tap never selects it. It
                // only fills the third slot of the second row.
                if (i != 5) {
                    textView.setTag(i);
                    textView.setOnClickListener(this);
                }
                timingItems[i].view = textView;

                // Indices 0 to 2 fill the first row and 3 to 5 fill the second.
                if (i < 3) {
                    firstLineLayout.addView(textView);
                } else {
                    secondLineLayout.addView(textView);
                }
            }
        }
    }

    static public class TimingItem {
        public String title;
        public long minutes;
        TextView view;
    }

    /**
     * Indices outside -1 to length-1 are ignored. With -1, the current cell returns to the normal
     * look, but selectedIndex keeps its value and the listener is not called. Selecting the same
     * index again repaints it and notifies the listener again. Example: with 2 selected, select(4)
     * resets cell 2, highlights cell 4 and reports item 4 with minutes 90.
     */
    public void select(int index) {
        if (timingItems != null && index >= -1 && index < timingItems.length) {
            if (selectedIndex > -1) {
                timingItems[selectedIndex].view.setTextColor(normalTextColor);
                timingItems[selectedIndex].view.setBackgroundDrawable(normalBackground);
            }
            if (index >= 0) {
                timingItems[index].view.setTextColor(selectedTextColor);
                timingItems[index].view.setBackgroundDrawable(this.selectedBackground);
                selectedIndex = index;
                if (listener != null) {
                    listener.onTimingSelected(index, timingItems[index]);
                }
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only cells 0 to 4 carry an Integer tag, so other taps skip select; the analytics click
        // is tracked either way.
        Object o = v.getTag();
        if (o instanceof Integer) {
            int index = (Integer) o;
            select(index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private TextView createItemView(Context context, String title, int height, int width, int margin, int index) {
        TextView view = new TextView(context);
        LinearLayout.LayoutParams param = new LayoutParams(width, height);
        // Only the middle cell of each row, index 1 or 4, gets side margins, which space the three
        // cells apart.
        if (index == 1 || index == 4) {
            param.leftMargin = margin;
            param.rightMargin = margin;
        }
        view.setLayoutParams(param);
        view.setGravity(Gravity.CENTER);
        // The blank cell gets no bordered background, and its title is only spaces.
        if (index != 5) {
            view.setBackgroundDrawable(normalBackground);
        }
        view.setText(title);
        view.setTextColor(normalTextColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    public interface TimingSelectedListener {
        void onTimingSelected(int index, TimingItem item);
    }

    public void setOnTimingSelectedListener(TimingSelectedListener listener) {
        this.listener = listener;
    }

}
