package com.vellelor.iReader.ui.activity.SelectBook;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The pager of the select-book pages. BACKGROUND_COLOR is the colour behind its pages, which their outlines take. */
public class JazzyViewPager extends ViewPager {

    public static int BACKGROUND_COLOR = Color.rgb(0xF5, 0xF2, 0xEC);

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
