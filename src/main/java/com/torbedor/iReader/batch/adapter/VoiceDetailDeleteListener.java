/*
 * Handles a tap on the Delete entry of a chapter row's popup menu: it closes the popup, then
 * passes the chapter held by the menu listener to the owning holder's callback, if one is set.
 */
package com.torbedor.iReader.batch.adapter;

import android.view.View;
import android.widget.PopupWindow;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

class VoiceDetailDeleteListener implements View.OnClickListener{
    final PopupWindow window;
    final VoiceDetailMoreListener moreListener;

    VoiceDetailDeleteListener(VoiceDetailMoreListener moreListener, PopupWindow window) {
        this.moreListener = moreListener;
        this.window = window;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The popup closes before the delete callback runs, and the click is tracked last, whether
        // or not a callback exists.
        window.dismiss();

        if (moreListener.holder.mListener != null) moreListener.holder.mListener.onBookDeleted(moreListener.bean);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
