package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.Util;

/**
 * A row of a downloaded list (a DownloadItemLayout): the subclass binds one item into it, in edit mode with the
 * select box shown. The row tells mListener of box clicks, item clicks and delete choices.
 */
abstract class DownloadedHolder<T> extends RecyclerView.ViewHolder {

    /** Hears a row: its select box, a click on it, and the delete of its item. */
    interface OnItemListener<T> {
        void onCheckBoxClicked();

        void onItemClicked(T item);

        void onBookDeleted(T item);
    }

    static final int dp_60 = Util.dipToPixel2(60);
    static final int dp_80 = Util.dipToPixel2(80);
    final int dp_16 = Util.dipToPixel2(16);
    final int dp_20 = Util.dipToPixel2(20);
    final int dp_36 = Util.dipToPixel2(36);
    final int DIVIDER_HEIGHT = Math.max(1, Util.dipToPixel2(0.5f));

    final Context mContext;
    OnItemListener<T> mListener;

    final ThreeStateCheckBox mCheckBox;
    final LinearLayout mLlContent;
    final BookCoverView mIvCover;
    final TextView mTvTitle;
    final TextView mTvName;
    final TextView mTvCount;
    final ImageView mIvStatus;
    final View mTxtStatus;
    final ImageView mIvMore;
    final View mDivider;

    DownloadedHolder(Context context, DownloadItemLayout itemLayout) {
        super(itemLayout);
        mContext = context;
        mCheckBox = itemLayout.findViewById(R.id.download_item_check);
        mLlContent = itemLayout.findViewById(R.id.download_item_content);
        mIvCover = itemLayout.findViewById(R.id.download_item_cover);
        mTvTitle = itemLayout.findViewById(R.id.download_item_title);
        mTvName = itemLayout.findViewById(R.id.download_item_name);
        mTvCount = itemLayout.findViewById(R.id.download_item_count);
        mIvStatus = itemLayout.findViewById(R.id.download_item_status);
        mTxtStatus = itemLayout.findViewById(R.id.download_item_status_text);
        mIvMore = itemLayout.findViewById(R.id.download_item_more);
        mDivider = itemLayout.findViewById(R.id.download_item_divider);
    }

    abstract void bindDownloadedHolder(DownloadedHolder holder, T item, boolean isEditMode);
}
