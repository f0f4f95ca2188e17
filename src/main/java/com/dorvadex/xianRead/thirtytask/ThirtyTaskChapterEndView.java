/*
 * Builds and drives a chapter-end card for a thirty-day reward task in the reader. Callers pass
 * data with setData, compare fresh data with isDataChanged, and call refresh to redraw the title
 * and alpha. getView builds the view lazily and reuses it until release. A tap that is neither a
 * quick repeat nor made while the network is down logs a click and opens the welfare page, logging
 * in first when needed. Exposure and click events go to analytics only while the card is visible.
 */
package com.dorvadex.xianRead.thirtytask;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.DynamicPluginManager;
import com.torbedor.iReader.read.task.ReadTaskManager;
import com.torbedor.iReader.read.task.ThirtyTaskData;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class ThirtyTaskChapterEndView {
    private Activity activity;
    private int itemId;
    private boolean isNewUser;
    private DecimalFormat mDecimalFormat;
    private int position;
    private boolean rewardClaimed;
    private FrameLayout rootFrameLayout;
    private TextView thirty_task_title;
    private ViewGroup thirty_task_layout;
    private String welfareUrl;
    private float redEnvelopeCoin;
    private float monthRedEnvelopeCoin;

    /**
     * Inflates the layout into a new FrameLayout and looks up the card and its title. It then
     * fills them once with refresh and installs the tap handler.
     */
    private void buildView(Activity activity) {
        this.rootFrameLayout = new FrameLayout(activity);
        View.inflate(activity, R.layout.layout_thirty_task_chapterend, this.rootFrameLayout);
        this.thirty_task_layout = (ViewGroup) this.rootFrameLayout.findViewById(R.id.Id_thirty_task_layout);
        this.thirty_task_title = (TextView) this.rootFrameLayout.findViewById(R.id.Id_thirty_task_title);
        refresh();
        this.thirty_task_layout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ThirtyTaskChapterEndView.handleTaskLayoutClick(ThirtyTaskChapterEndView.this, view);
            }
        });
    }

    /**
     * Every path ends with exactly one trackViewOnClick call, including the two early returns.
     */
    private static void handleTaskLayoutClick(ThirtyTaskChapterEndView thirtyTaskChapterEndView, View view) {
        if (PluginRely.inQuickClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (NetworkUtil.isNetworkUnavailable()) {
            APP.showToast(R.string.net_error_tips);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        thirtyTaskChapterEndView.trackClick();
        if (PluginRely.isLoginSuccess()) {
            thirtyTaskChapterEndView.openWelfarePage();
        } else {
            // 未登录时先登录，登录成功后再打开福利页
            Bundle bundle = new Bundle();
            bundle.putString("loginTriggerPosition", "30日任务章尾");
            // The first-day amount is passed only for new users, while the month amount is always
            // passed.
            if (thirtyTaskChapterEndView.isNewUser) {
                bundle.putFloat("newUser_red_envelope_coin", thirtyTaskChapterEndView.redEnvelopeCoin);
            }
            bundle.putFloat("newUser_red_envelope_month_coin", thirtyTaskChapterEndView.monthRedEnvelopeCoin);
            MineRely.login(APP.getCurrActivity(), bundle, new OpenWelfareTask(thirtyTaskChapterEndView), null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void trackEvent(String clickName) {
        // Events fire only while the card is visible (0 is View.VISIBLE), so a hidden card logs
        // neither exposures nor clicks.
        if (this.thirty_task_layout != null && this.thirty_task_layout.getVisibility() == 0) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("block", "Item");
                jSONObject.put("position", "30日任务章尾首日提现");
                // position_id is 1 for new users and 2 otherwise, and content reflects whether the
                // reward was claimed.
                jSONObject.put("position_id", this.isNewUser ? 1 : 2);
                jSONObject.put("content", this.rewardClaimed ? "已领取" : "未领取");
                jSONObject.put("item_id", this.itemId);
                if (PluginRely.isDebuggable()) {
                    LOG.D("UserThirtyTask_event", "触发布点：" + clickName + "--》" + jSONObject.toString());
                }
                MineRely.sensorsTrack(clickName, jSONObject);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private void trackClick() {
        trackEvent("click_Item");
    }

    final void openWelfarePage() {
        StringBuilder append;
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        bundle.putString("event_parameter_page", "福利");
        StringBuilder sb = new StringBuilder();
        // An empty or null welfareUrl falls back to the default URL. Parameters are joined with
        // '&', so a base of base?a=1 becomes base?a=1&<tab params>&page_origin=reader.
        if (TextUtils.isEmpty(this.welfareUrl)) {
            append = sb.append(URL.URL_WELFARE_DEFAULT);
        } else {
            append = sb.append(this.welfareUrl);
        }
        StringBuilder append2 = append.append("&").append(MainTabConfig.getTabQueryParam()).append("&page_origin=reader");
        DynamicPluginManager.openUrl(this.activity, append2.toString(), bundle, 12296, true);
    }

    private void refreshTitle() {
        if (this.thirty_task_layout != null) {
            // Forces the card visible on every refresh. The title is picked in order: claimed
            // first, then new user, then a generic greeting.
            this.thirty_task_layout.setVisibility(0);
            StringBuilder sb = new StringBuilder();
            if (this.rewardClaimed) {
                sb.append("新人红包已领取");
            } else if (this.isNewUser) {
                if (this.mDecimalFormat == null) {
                    // Created once and reused. The pattern 0.# keeps at most one decimal, so 3.0
                    // shows as 3 and 2.5 as 2.5.
                    this.mDecimalFormat = new DecimalFormat("0.#");
                }
                try {
                    sb.append("新用户");
                    sb.append(this.mDecimalFormat.format(this.redEnvelopeCoin));
                    sb.append("元红包待领取");
                } catch (Exception e) {
                    sb.append("新用户");
                    sb.append(this.redEnvelopeCoin);
                    sb.append("元红包待领取");
                }
            } else {
                sb.append("恭喜发财，大吉大利");
            }
            this.thirty_task_title.setText(sb.toString());
        }
    }

    /**
     * Records the slot and logs an exposure event, which only fires if the card is visible. It
     * also tells ReadTaskManager the item was shown.
     */
    public void onItemShown(int itemId, int position) {
        this.itemId = itemId;
        this.position = position;
        trackEvent("get_Item");
        ReadTaskManager.getInstance().onThirtyTaskItemShown();
    }

    public View getView(Activity activity) {
        this.activity = activity;
        // Built once, and the same view is returned until release clears it. The activity is
        // replaced on every call, so openWelfarePage uses the latest one.
        if (this.rootFrameLayout == null) {
            buildView(activity);
        }
        return this.rootFrameLayout;
    }

    /**
     * Returns true at the first field that differs. Floats are compared exactly, a null url does
     * not count as a change, and null data returns false.
     */
    public boolean isDataChanged(ThirtyTaskData thirtyTaskData) {
        if (thirtyTaskData != null) {
            if (thirtyTaskData.amount != this.redEnvelopeCoin) {
                return true;
            }
            if (thirtyTaskData.monthAmount != this.monthRedEnvelopeCoin) {
                return true;
            }
            // The new-user flag is held as the inverse of isOtherTaskType.
            if (!thirtyTaskData.isOtherTaskType() != this.isNewUser) {
                return true;
            }
            if (thirtyTaskData.url != null && !thirtyTaskData.url.equals(this.welfareUrl)) {
                return true;
            }
            if (thirtyTaskData.isFinished() != this.rewardClaimed) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        // Drops the view and the activity, so the next getView builds a fresh view.
        this.rootFrameLayout = null;
        this.activity = null;
    }

    /**
     * Claimed cards are dimmed further: 0.2 at night and 0.5 by day, against 0.55 and 1.0 for
     * unclaimed ones.
     */
    public void applyNightMode(boolean isNightMode) {
        if (isNightMode) {
            this.thirty_task_layout.setAlpha(this.rewardClaimed ? 0.2f : 0.55f);
        } else {
            this.thirty_task_layout.setAlpha(this.rewardClaimed ? 0.5f : 1.0f);
        }
    }

    /**
     * Only stores the values; the title and alpha change once refresh is called.
     */
    public void setData(float firstDayRewardAmount, float monthRewardAmount, String url, boolean isNewUser, boolean rewardReceived) {
        this.redEnvelopeCoin = firstDayRewardAmount;
        this.monthRedEnvelopeCoin = monthRewardAmount;
        this.welfareUrl = url;
        this.isNewUser = isNewUser;
        this.rewardClaimed = rewardReceived;
    }

    /**
     * Call only after getView has built the card, because applyNightMode reads the layout without
     * a null check.
     */
    public void refresh() {
        refreshTitle();
        applyNightMode(PluginRely.getEnableNight());
    }
}
