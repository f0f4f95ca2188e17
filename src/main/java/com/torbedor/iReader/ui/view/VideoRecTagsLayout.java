/*
 * Lays out a flowing set of recommendation tags after a bold heading, each tag shown as "#" plus
 * its name. setTags replaces all children on each call. Tapping a tag opens its URL from the
 * current activity and sends a click_label event. Each tag item sends a show_label event once, the
 * first time a view is built for it.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.FlowLayout;
import com.torbedor.iReader.ui.window.WindowVideoRecBookList;

import java.util.List;

import org.json.JSONObject;

public class VideoRecTagsLayout extends FlowLayout {
    public VideoRecTagsLayout(@NonNull Context context) {
        super(context);

        initLayout(context);
    }

    private void addTagView(final WindowVideoRecBookList.TagItem tag) {
        TextView tagView = new TextView(getContext());
        tagView.setText("#" + tag.name);
        tagView.setTextColor(0x99000000);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tagView.setIncludeFontPadding(false);
        tagView.setPadding(0, Util.dipToPixel(getContext(), 0.5F), 0, 0);
        addView(tagView);

        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When PluginRely.inQuickClick() reports true, the tap goes only to the analytics
                // helper, with no navigation and no click_label event.
                if (PluginRely.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // With no current activity nothing is opened, but the click event below is still
                // sent.
                if (APP.getCurrActivity() != null) {
                    PluginRely.startActivityOrFragment(APP.getCurrActivity(), tag.url, null);
                }

                // Building and sending the event are wrapped, so a JSON or tracking exception is
                // logged instead of breaking the tap.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("click_label_location", "视频推书书单页");
                    jsonObject.put("click_label_name", tag.id);
                    jsonObject.put("forward_source", "视频推书书单");
                    MineRely.sensorsTrack("click_label", jsonObject);
                } catch (Exception e) {
                    LOG.e(e);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // isExposed is stored on the TagItem itself, so calling setTags again with the same items
        // does not resend show_label; new item objects would.
        if (!tag.isExposed) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("show_label_location", "视频推书书单页");
                jsonObject.put("show_label_name", tag.id);
                MineRely.sensorsTrack("show_label", jsonObject);
            } catch (Exception e) {
                LOG.e(e);
            }

            tag.isExposed = true;
        }
    }

    private void addRelatedTitle() {
        TextView titleView = new TextView(getContext());
        titleView.setText("相关推荐:");
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setIncludeFontPadding(false);
        titleView.getPaint().setFakeBoldText(true);
        addView(titleView);
    }

    private void initLayout(Context context) {
        int padding1 = Util.dipToPixel(context, 6.0F);
        int padding2 = Util.dipToPixel(context, 9.0F);
        int padding3 = Util.dipToPixel(context, 12.0F);
        int padding4 = Util.dipToPixel(context, 20.0F);

        // Takes the full parent width with wrap-content height, so the tags wrap at the parent's
        // edge.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(padding4, padding3, padding4, padding3);
        setHorizontalSpacing(padding3);
        setFirstHorizontalSpacing(padding1);
        setVerticalSpacing(padding2);
    }

    public void setTags(List<WindowVideoRecBookList.TagItem> tags) {
        // Old views are removed first, so each call rebuilds the heading and all tags from the
        // given list.
        removeAllViews();
        if (tags != null && tags.size() > 0) {
            setVisibility(VISIBLE);

            addRelatedTitle();

            for (WindowVideoRecBookList.TagItem tag : tags) {
                addTagView(tag);
            }
        } else {
            // A null or empty list hides the whole layout, heading included.
            setVisibility(GONE);
        }
    }

}
