package com.torbedor.iReader.account.Login.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torbedor.iReader.tools.Util;

/** Spaces a row of count platform buttons: a gap between neighbours, none after the last. */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int mCount;

    public ItemSpacingDecoration(int count) {
        mCount = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.right = position >= 0 && position < mCount - 1 ? Util.dipToPixel2(view.getContext(), 24) : 0;
    }
}
