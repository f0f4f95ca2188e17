/*
 * Binds one downloaded audio chapter to a shared download row layout, hiding the cover, author and
 * status views that album rows use. It mirrors the selection state between the chapter bean and
 * the three-state checkbox in both directions. Taps are routed to the holder's listener, and the
 * more icon opens a popup menu through a new VoiceDetailMoreListener whose delete entry reports
 * back through the same listener.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

class VoiceDetailHolder extends DownloadedHolder<ChapterBean> {
    /**
     * Prefix placed before the formatted duration in the count line.
     */
    private static final String DURATION = "时长 ";

    VoiceDetailHolder(Context context, DownloadItemLayout itemLayout) {
        super(context, itemLayout);
    }


    @Override
    void bindDownloadedHolder(final DownloadedHolder holder, final ChapterBean bean, final boolean isEditMode) {
        final ImageView mIvMore = holder.mIvMore;
        final ThreeStateCheckBox mCheckBox = holder.mCheckBox;
        final BookCoverView mIvCover = holder.mIvCover;
        final TextView mTvName = holder.mTvName;
        final TextView mTvTitle = holder.mTvTitle;
        LinearLayout mLlContent = holder.mLlContent;
        View mDivider = holder.mDivider;
        View mTxtStatus = holder.mTxtStatus;


        // Padding is set on every bind because rows share one layout with other holder types.
        mLlContent.setPadding(dp_20, dp_16, dp_20, 0);

        mIvCover.setNeedVoice(false);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
        // The drawable defines only a pressed state, so the row shows no background colour when
        // not pressed.
        holder.itemView.setBackgroundDrawable(stateListDrawable);
        ((FrameLayout.LayoutParams) mCheckBox.getLayoutParams()).topMargin = dp_20;


        mCheckBox.setOnActionClickedListener(new ThreeStateCheckBox.OnActionClickedListener() {
            @Override
            public void onActionClicked(boolean isSelected) {
                // The checkbox reports 1 for selected and 0 otherwise, and the bean stores that
                // value so selection outlives view recycling.
                bean.setCheckStatus(isSelected ? 1 : 0);

                if (mListener != null) mListener.onCheckBoxClicked();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (isEditMode) { // 编辑模式
                    // In edit mode the bean takes the opposite of what the checkbox shows, for
                    // example shown 1 stores 0, before the checkbox is toggled to match.
                    bean.setCheckStatus(mCheckBox.getCheckedStatus() == 1 ? 0 : 1);

                    mCheckBox.toggle();
                }

                // The item callback fires in both modes, after any selection change.
                if (mListener != null) mListener.onItemClicked(bean);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // The checkbox is restored from the bean because recycled rows may still show another
        // chapter's state.
        mCheckBox.setCheckStatus(bean.getCheckedStatus());

        // In edit mode the content is shifted right to make room for the visible checkbox, and it
        // is reset to zero otherwise so a recycled row is not left shifted.
        if (isEditMode) {
            mLlContent.setTranslationX(dp_36);
        } else {
            mLlContent.setTranslationX(0);
        }

        mCheckBox.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        mTvName.setVisibility(View.GONE);
        mIvCover.setVisibility(View.GONE);
        mTxtStatus.setVisibility(View.GONE);

        mTvTitle.setText(bean.mChapterName);

        // mDuration is divided by 1000 before formatting, so for example 95000 is formatted as 95.
        String duration = DURATION + Util.getFormatDuration(bean.mDuration / 1000L);
        holder.mTvCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // mSize must be empty or a decimal number, or parseLong throws; an empty size is shown as
        // a size of 0.
        holder.mTvCount.setText(duration + "    " + Util.fastFileSizeToM(StringUtil.isEmpty(bean.mSize) ? 0 : Long.parseLong(bean.mSize)));

        // INVISIBLE rather than GONE keeps the icon's space, so the text does not reflow when edit
        // mode changes.
        mIvMore.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
        // A new listener is made on each bind, so the menu always acts on the chapter currently
        // bound.
        mIvMore.setOnClickListener(new VoiceDetailMoreListener(this,holder,bean));
        mDivider.getLayoutParams().height = DIVIDER_HEIGHT;
    }



}
