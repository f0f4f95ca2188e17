/*
 * Shows a modal read-page dialog that a reader must accept, via a checkbox tied to privacy and
 * user agreements, before continuing, with a charge-read path as the alternative. The constructor
 * inflates the views and wires dismissal, onCreate attaches click listeners, and show and dismiss
 * set and clear a global showing flag and notify TtsStateHolder. User choices go to a
 * FreeReadEndCallback, which must be set before any click or dismissal. A charge click sets
 * chargePending, and the next logged-in focus gain turns it into a continue-read call.
 */
package com.torbedor.iReader.read.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReader.ui.activity.ReadPageStarter;
import com.dorvadex.xianRead.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.DynamicPluginManager;
import com.torbedor.iReader.read.TtsNew.TtsStateHolder;
import com.torbedor.iReader.tools.Util;

public class FreeReadEndDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private TextView rightButton, leftButton;
    private ImageView closeButton;
    private CheckBox userAllowCheck;
    private TextView agreementText;
    private LinearLayout bottomLayout;
    private FreeReadEndCallback callback;
    private boolean freeReadFlag;
    private boolean chargeFlag;
    private NightShadowLinearLayout cornerLayout;

    /**
     * Set only by the left button and cleared in onWindowFocusChanged, so one charge click yields
     * at most one onContinueRead from the focus path.
     */
    private boolean chargePending = false;

    /**
     * The dialog never dismisses itself; onClose and onContinueRead hand it over so the receiver
     * decides whether to close it.
     */
    public interface FreeReadEndCallback {
        void onDismiss();
        void onClose(Dialog dialog);
        void onChargeRead();
        void onContinueRead(boolean readFlag, boolean chargeFlag, Dialog dialog);
    }

    public FreeReadEndDialog(@NonNull Context context) {
        super(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated here rather than in onCreate so the fields are ready before show; onCreate only
        // attaches this root as content.
        rootView = View.inflate(context, R.layout.dialog_free_read_end, null);
        cornerLayout = rootView.findViewById(R.id.free_read_end_layout);
        cornerLayout.setCorners(Util.dipToPixel(APP.getResources(),12), 15);
        userAllowCheck = rootView.findViewById(R.id.free_read_end__user_allow_check);
        agreementText = rootView.findViewById(R.id.free_read_end_use_agreement);
        bottomLayout = rootView.findViewById(R.id.free_read_end_bottom_layout);
        leftButton = rootView.findViewById(R.id.Id_left_btn);
        rightButton = rootView.findViewById(R.id.Id_right_btn);
        closeButton = rootView.findViewById(R.id.free_read_end_close);

        // The agreement text must contain every phrase that setAgreementText searches for.
        setAgreementText(APP.getString(R.string.login_privacy_dialog_tips), agreementText);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so back never cancels the dialog;
                // with outside touches also ignored, it closes only through the callback.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reverses what show set, so the global flag and TTS state match whether the
                // dialog is on screen; callback.onDismiss runs last and needs a callback set.
                GlobalFieldRely.isShowingGlobalDialog = false;
                TtsStateHolder.onGlobalDialogDismiss();
                callback.onDismiss();
            }
        });
    }

    /**
     * Links the first plain occurrence of each phrase and colours the bracketed one. With 《 at
     * index 10, the bracketed search gives 10 and the plain search 11, so the clickable span
     * covers 11 to 15 and the colour span 10 to 16. A phrase missing from source makes indexOf
     * return -1, which setSpan rejects.
     */
    private void setAgreementText(String source, TextView ruleView) {
        SpannableStringBuilder sSpb = new SpannableStringBuilder(source);
        int privacyIdx1 = source.indexOf("隐私政策");
        int userIdx1 = source.indexOf("用户协议");
        int privacyIdx2 = source.indexOf("《隐私政策》");
        int userIdx2 = source.indexOf("《用户协议》");
        final int color = Color.parseColor("#FFFF5A00");
        sSpb.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                // A rapid repeat tap is still reported to analytics but opens nothing.
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    return;
                }
                // Nothing opens when no current activity exists.
                if (APP.getCurrActivity() != null)
                    DynamicPluginManager.openUrl(APP.getCurrActivity(), URL.URL_PRIVACY_AGREEMENT, null, -1, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // ClickableSpan's base draw state takes its colour from linkColor and turns
                // underline on, so the colour is set before the super call and the underline
                // removed after it.
                ds.linkColor = color;
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, privacyIdx1, privacyIdx1 + "隐私政策".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sSpb.setSpan(new ForegroundColorSpan(color), privacyIdx2,
                privacyIdx2 + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sSpb.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    return;
                }
                if (APP.getCurrActivity() != null)
                    DynamicPluginManager.openUrl(APP.getCurrActivity(), URL.URL_USE_PROTOCOL, null, -1, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.linkColor = color;
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, userIdx1, userIdx1 + "用户协议".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sSpb.setSpan(new ForegroundColorSpan(color), userIdx2,
                userIdx2 + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ruleView.setText(sSpb);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; a highlight colour of 0
        // is transparent, so tapped links show no selection background.
        ruleView.setMovementMethod(LinkMovementMethod.getInstance());
        ruleView.setHighlightColor(0);
    }

    /**
     * Reports a click on the dialog with type naming the control, one of agree, close, charge_read
     * or continue_read.
     */
    public void trackClickEvent(String type) {
        EventMapData data = new EventMapData();
        data.page_type ="Readagreement_Window";
        data.page_name = "用户协议弹窗页面";
        data.cli_res_type = type;
        data.block_type = "window";
        SimpleArrayMap ext = new ArrayMap<>();
        ext.put("event","click_Readagreement_Window");
        data.ext = ext;
        Util.clickEvent(data);
    }

    /**
     * Reports that the dialog was shown; called from show, once per show call.
     */
    public void trackExposeEvent(){
        EventMapData data = new EventMapData();
        data.page_type ="reading";
        data.page_name = "阅读页";
        data.cli_res_type = "expose";
        data.block_type = "window";
        SimpleArrayMap ext = new ArrayMap<>();
        ext.put("event","popup_Readagreement_Window");
        data.ext = ext;
        Util.showEvent(data);
    }
    public void setCallback(FreeReadEndCallback callback) {
        this.callback = callback;
    }

    /**
     * Stored only to be passed back unchanged to onContinueRead.
     */
    public void setFlags(boolean readFlag, boolean chargeFlag) {
        this.freeReadFlag = readFlag;
        this.chargeFlag = chargeFlag;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every path, including this early return, reports the click to analytics once.
        if (Util.inQuickClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Clicking the checkbox toggles it and is only tracked; its checked state is read when the
        // right button is pressed.
        if (v == userAllowCheck) {
            trackClickEvent("agree");
        }
        if (v == closeButton) {
            trackClickEvent("close");
            callback.onClose(this);
        }
        if (v == leftButton) {
            trackClickEvent("charge_read");
            // Set before the callback so a login or payment screen opened by it triggers a
            // continue-read on return.
            chargePending = true;
            callback.onChargeRead();
        }
        if (v == rightButton) {
            // Continue-read is gated on the checkbox; unchecked, the click only animates and
            // reports nothing besides the generic view click.
            if (userAllowCheck.isChecked()) {
                trackClickEvent("continue_read");
                ReadPageStarter.prepareContinueRead();
                callback.onContinueRead(freeReadFlag, chargeFlag, this);
            } else {
                // shake the bottom layout to hint that the agreement must be checked
                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationX",
                        0, -20, 50, -40, 12, -2);
                // Offsets are in pixels across 500 ms.
                animator.setDuration(500);
                animator.start();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached here, so clicks take effect only once the dialog has been created
        // by its first show.
        setContentView(rootView);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        userAllowCheck.setOnClickListener(this);
        // In night mode the close icon gets its night image.
        if (PluginRely.getEnableNight()) {
            Util.setNightModeImageResource(closeButton);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, for example when a screen opened by the left
        // button closes. chargePending is cleared here, so only the first focus gain while logged
        // in after a charge click calls onContinueRead.
        if (hasFocus && chargePending && PluginRely.isLoginSuccess()) {
            chargePending = false;
            callback.onContinueRead(freeReadFlag, chargeFlag, this);
        }
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show so the flag is raised only once the window is shown; the dismiss
        // listener lowers it.
        GlobalFieldRely.isShowingGlobalDialog = true;
        trackExposeEvent();
        TtsStateHolder.onGlobalDialogShow();
    }
}
