/*
 * Opens a small popup menu next to a chapter row's more icon, with a single delete entry. Its
 * styling follows the night-mode flag and a faded content colour. The listener keeps the binding
 * holder for its context and callback, the row holder for the anchor view, and the chapter bean,
 * which VoiceDetailDeleteListener reads when delete is tapped.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.util.ColorAlphaUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

class VoiceDetailMoreListener implements View.OnClickListener{
    final VoiceDetailHolder holder;
    final DownloadedHolder downloadedHolder;
    final ChapterBean bean;

    VoiceDetailMoreListener(VoiceDetailHolder holder, DownloadedHolder downloadedHolder, ChapterBean bean) {
        this.holder = holder;
        this.downloadedHolder = downloadedHolder;
        this.bean = bean;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The context comes from the binding holder, not from the clicked view.
        LayoutInflater inflater = (LayoutInflater) holder.mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with no parent, so the popup's size comes from WRAP_CONTENT
        // below.
        View layout = inflater.inflate(R.layout.download_op_menu, null);
        TextView tvDelete = (TextView) layout.findViewById(R.id.menu_delete);

        // The night-mode flag is read on every click, so the menu matches the current theme.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            tvDelete.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
        } else {
            tvDelete.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
        }
        // The base text colour is colorContent at alpha factor 0.65, and two fainter variants with
        // factors 0.5 and 0.3 of it complete the state list.
        int colorNormal = ColorAlphaUtil.getColorWithAlpha(holder.mContext.getResources().getColor(R.color.colorContent),0.65f);
        tvDelete.setTextColor(Util.createColorStateList(colorNormal, ColorAlphaUtil.getColorWithAlpha(colorNormal, 0.5f), ColorAlphaUtil.getColorWithAlpha(colorNormal, 0.3f)));
        // The final true makes the popup focusable, so it takes touches and the back key while
        // open.
        final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        // An empty background lets outside-touch dismissal take effect together with
        // setOutsideTouchable.
        window.setBackgroundDrawable(new BitmapDrawable());
        // The popup is offset left and up by the same amount from the bottom-left of the row's
        // more icon.
        window.showAsDropDown(downloadedHolder.mIvMore, -DownloadedHolder.dp_60, -DownloadedHolder.dp_60);

        // The delete listener gets this listener so it can reach the chapter and callback, and the
        // window so it can close it.
        tvDelete.setOnClickListener(new VoiceDetailDeleteListener(this,window));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



}
