/*
 * Binds one downloaded audio album to a shared download row layout, showing its cover, title,
 * episode count and total size. The album type string chooses the cover style and which name line
 * is shown. Selection state is mirrored between the album model and the three-state checkbox in
 * both directions, and row taps go to the holder's listener. The more icon opens a popup through a
 * new VoiceDownloadedMoreListener whose delete entry reports the album back through the same
 * listener.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

class VoiceDownloadedHolder extends DownloadedHolder<VoiceAlbumInfo> {
    VoiceDownloadedHolder(Context context, DownloadItemLayout itemLayout) {
        super(context, itemLayout);
    }

    @Override
    void bindDownloadedHolder(final DownloadedHolder holder, final VoiceAlbumInfo vai, final boolean isEditMode) {

        final BookCoverView mIvCover = holder.mIvCover;
        final ImageView mIvStatus = holder.mIvStatus;
        final View mTxtStatus = holder.mTxtStatus;
        final TextView mTvName = holder.mTvName;
        final LinearLayout mLlContent = holder.mLlContent;
        final TextView mTvCount = holder.mTvCount;
        final ThreeStateCheckBox mCheckBox = holder.mCheckBox;
        final ImageView mIvMore = holder.mIvMore;
        final View mDivider = holder.mDivider;


        mIvCover.setNeedVoice(false);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
        holder.itemView.setBackgroundDrawable(stateListDrawable);

        // A checkbox tap stores 1 when selected and 0 otherwise on the album, then notifies the
        // listener so it can react to the change.
        mCheckBox.setOnActionClickedListener(new ThreeStateCheckBox.OnActionClickedListener() {
            @Override
            public void onActionClicked(boolean isSelected) {
                vai.setCheckStatus(isSelected ? 1 : 0);

                if (mListener != null) mListener.onCheckBoxClicked();
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (isEditMode) { // 编辑模式
                    // In edit mode the album takes the opposite of what the checkbox shows, for
                    // example shown 0 stores 1, before the checkbox is toggled to match.
                    vai.setCheckStatus(mCheckBox.getCheckedStatus() == 1 ? 0 : 1);

                    mCheckBox.toggle();
                }

                // The item callback fires in both modes, after any selection change.
                if (mListener != null) mListener.onItemClicked(vai);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // The checkbox is restored from the model because recycled rows may still show another
        // album's state.
        mCheckBox.setCheckStatus(vai.getCheckedStatus());

        // The content is shifted right in edit mode to make room for the checkbox, and reset to
        // zero otherwise.
        if (isEditMode) {
            mLlContent.setTranslationX(dp_36);
        } else {
            mLlContent.setTranslationX(0);
        }

        mCheckBox.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        // An empty mAlbumType counts as 0, and any other value must parse as an int or parseInt
        // throws.
        int albumType = TextUtils.isEmpty(vai.mAlbumType) ? 0 : Integer.parseInt(vai.mAlbumType);

        // Type 27 uses cover style 1 and shows the speaker description, and the name line is
        // hidden when that description is empty.
        if (albumType == 27) {
            mIvCover.setCoverStyle(1);
            String dubberName = vai.getAlbumSpeakerDesc();
            if (!StringUtil.isEmpty(dubberName)) {
                mTvName.setText(dubberName);
                mTvName.setVisibility(View.VISIBLE);
            } else {
                mTvName.setVisibility(View.GONE);
            }
        } else if (albumType == 26) {
            mIvCover.setCoverStyle(2);
            if (!TextUtils.isEmpty(vai.getTingAuthor())) {
                mTvName.setText(vai.getTingAuthor());
                mTvName.setVisibility(View.VISIBLE);
            } else {
                mTvName.setVisibility(View.GONE);
            }
        }

        // The cover is made visible here because other holder types sharing the layout hide it.
        mIvCover.setVisibility(View.VISIBLE);
        String cover = vai.mCoverPic;
        Util.setCover(mIvCover, cover);

        // An empty name is replaced on the model itself with a single space, so later binds see
        // the space rather than an empty string.
        if (TextUtils.isEmpty(vai.mAlbumName)) {
            vai.mAlbumName = " ";
        }
        holder.mTvTitle.setText(vai.mAlbumName);


        mIvStatus.setVisibility(View.GONE);
        mTxtStatus.setVisibility(View.GONE);
        // Shows the stored episode count followed by storageSpace formatted by
        // Util.fastFileSizeToM.
        mTvCount.setText(vai.count + "集    " + Util.fastFileSizeToM(vai.storageSpace));

        mIvMore.setVisibility(isEditMode ? View.INVISIBLE : View.VISIBLE);
        // A new listener is made on each bind, so the menu always acts on the album currently
        // bound.
        mIvMore.setOnClickListener(new VoiceDownloadedMoreListener(this,vai,holder));
        mDivider.getLayoutParams().height = DIVIDER_HEIGHT;
    }


}
