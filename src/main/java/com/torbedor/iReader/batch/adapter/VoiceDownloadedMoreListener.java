/*
 * Opens a small popup menu next to an album row's more icon, with a single delete entry. Its
 * styling follows the night-mode flag and a faded content colour, and its vertical offset depends
 * on the album's type. The listener keeps the binding holder for its context and callback, the
 * album, and the row holder for the anchor view, and VoiceDownloadedDeleteListener reads the album
 * and holder from it when delete is tapped.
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
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.util.ColorAlphaUtil;
import com.torbedor.iReader.tools.Util;

class VoiceDownloadedMoreListener implements View.OnClickListener{
    final VoiceDownloadedHolder holder;
    final VoiceAlbumInfo albumInfo;
    final DownloadedHolder downloadedHolder;

    VoiceDownloadedMoreListener(VoiceDownloadedHolder holder, VoiceAlbumInfo albumInfo, DownloadedHolder downloadedHolder) {
        this.holder = holder;
        this.albumInfo = albumInfo;
        this.downloadedHolder = downloadedHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The context comes from the binding holder, not from the clicked view.
        LayoutInflater inflater = (LayoutInflater) holder.mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.download_op_menu, null);
        TextView tvDelete = (TextView) layout.findViewById(R.id.menu_delete);

        // The night-mode flag is read on every click, so the menu matches the current theme.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            tvDelete.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
        } else {
            tvDelete.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
        }


        // The base text colour is colorContent at alpha factor 0.65.
        int colorNormal = ColorAlphaUtil.getColorWithAlpha(holder.mContext.getResources().getColor(R.color.colorContent),0.65f);

        // Two fainter variants with alpha factors 0.5 and 0.3 of the base colour complete the
        // state list.
        tvDelete.setTextColor(Util.createColorStateList(colorNormal, ColorAlphaUtil.getColorWithAlpha(colorNormal, 0.5f), ColorAlphaUtil.getColorWithAlpha(colorNormal, 0.3f)));
        // The final true makes the popup focusable, so it takes touches and the back key while
        // open.
        final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        // An empty background lets outside-touch dismissal take effect together with
        // setOutsideTouchable.
        window.setBackgroundDrawable(new BitmapDrawable());

        // The vertical offset defaults to minus dp_60. Type 26 lifts the popup further to minus
        // dp_80, and type 27 keeps the default.
        int height = -DownloadedHolder.dp_60;
        if (26 == albumInfo.getType()) {
            height = -DownloadedHolder.dp_80;
        } else if (27 == albumInfo.getType()) {
            height = -DownloadedHolder.dp_60;
        }
        // The horizontal offset is always minus dp_60, which shifts the popup left of the icon's
        // bottom-left corner.
        window.showAsDropDown(downloadedHolder.mIvMore, -DownloadedHolder.dp_60, height);

        // The delete listener gets this listener so it can reach the album and callback, and the
        // window so it can close it.
        tvDelete.setOnClickListener(new VoiceDownloadedDeleteListener(this,window));

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

















}
