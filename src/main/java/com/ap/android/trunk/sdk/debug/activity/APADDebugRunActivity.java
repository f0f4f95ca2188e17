/*
 * Debug screen that loads and shows one ad slot described by an AdConfig that start() passes in
 * the intent. onCreate reads the config, titles the screen and wires the buttons to loadAd and
 * showAd. loadAd clears earlier ad views, creates the SDK object for config.adType and keeps it in
 * currentAd. The inner listener classes receive SDK events, append them to the on-screen log, and
 * re-enable the load or show button, which makes the two buttons a simple load-then-show state
 * machine. For native ads, showAd builds the views itself and keeps any video view, so the play,
 * pause, mute and repeat controls can drive it.
 */
package com.ap.android.trunk.sdk.debug.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.banner.APAdBannerSize;
import com.ap.android.trunk.sdk.ad.banner.APAdBannerView;
import com.ap.android.trunk.sdk.ad.interstitial.APAdInterstitial;
import com.ap.android.trunk.sdk.ad.listener.APAdBannerViewListener;
import com.ap.android.trunk.sdk.ad.listener.APAdInterstitialListener;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeVideoViewListener;
import com.ap.android.trunk.sdk.ad.listener.APAdRewardVideoListener;
import com.ap.android.trunk.sdk.ad.listener.APAdSplashListener;
import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoState;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeVideoView;
import com.ap.android.trunk.sdk.ad.splash.APAdSplash;
import com.ap.android.trunk.sdk.ad.utils.DrawableUtils;
import com.ap.android.trunk.sdk.ad.video.APAdRewardVideo;
import com.ap.android.trunk.sdk.core.others.APAdError;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.ImageLoader;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class APADDebugRunActivity extends Activity {
    /**
     * Used only as the tag for the warning logged when getChosenAdName fails.
     */
    private static final String TAG = "APADDebugRunActivity";
    /**
     * Key shared by start() and readIntent; both must use it for the config to arrive.
     */
    private static final String EXTRA_DATA = "data";
    TextView logView;
    LinearLayout splashContainer;
    LinearLayout bannerContainer;
    View videoController;
    private TextView titleView;
    private Button clearLogButton;
    private Button loadButton;
    private Button showButton;
    private Button playVideoButton;
    private Button pauseVideoButton;
    private Button muteVideoButton;
    private Button unmuteVideoButton;
    private CheckBox repeatCheckBox;
    /**
     * Set once in readIntent. adType picks the branch in updateUi, loadAd and showAd, and slotId
     * goes to every ad constructor and to the title.
     */
    APADDebugActivity.AdConfig config;

    /**
     * Typed as Object because it holds whichever of the five ad types was last loaded, and each
     * load replaces it. Every cast in showAd relies on config.adType matching the type loadAd
     * created for it.
     */
    Object currentAd;
    /**
     * Assigned only in the native branch of showAd and null otherwise. While it is null, the four
     * video control methods do nothing.
     */
    APAdNativeVideoView videoView;

    /**
     * The config travels as a Serializable extra under EXTRA_DATA, and readIntent casts it back.
     */
    public static void start(Activity context, APADDebugActivity.AdConfig config) {
        Intent intent = new Intent(context, APADDebugRunActivity.class);
        intent.putExtra(EXTRA_DATA, config);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the window is configured before any
        // content is inflated.
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        // The layout and every view id in initViews are resolved by name at runtime through
        // IdentifierGetter, not from generated resource constants.
        setContentView(IdentifierGetter.getLayoutIdentifier(this, "ap_ad_debug_run"));
        // Order matters here. The config must be read before updateUi uses adType and slotId, and
        // the views must be found before updateUi and setUpListeners touch them.
        readIntent();
        initViews();
        updateUi();
        setUpListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a banner is released here; the other ad types get no teardown when the screen
        // closes.
        destroyBanner();
    }

    private void readIntent() {
        config = (APADDebugActivity.AdConfig) getIntent().getSerializableExtra(EXTRA_DATA);
    }

    private void initViews() {
        titleView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_titleView"));
        logView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_logView"));
        // Lets the log TextView scroll as messages pile up.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        clearLogButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_clearLogBtn"));
        loadButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_loadBtn"));
        showButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_showBtn"));
        splashContainer = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_splashContainer"));
        bannerContainer = (LinearLayout) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_bannerContainerView"));
        videoController = findViewById(IdentifierGetter.getIDIdentifier(this, "ap_videoController"));
        playVideoButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_playVideoBtn"));
        pauseVideoButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_pauseVideoBtn"));
        muteVideoButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_muteBtn"));
        unmuteVideoButton = (Button) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_unmuteBtn"));
        repeatCheckBox = (CheckBox) findViewById(IdentifierGetter.getIDIdentifier(this, "ap_repeatedCheckBox"));
    }

    private void updateUi() {
        // For example, adType "banner" and slotId "123" give the title "AD-banner-123".
        titleView.setText("AD-" + config.adType + "-" + config.slotId);
        loadButton.setBackgroundDrawable(DrawableUtils.createButtonBackground());
        showButton.setBackgroundDrawable(DrawableUtils.createButtonBackground());
        // Splash and banner are shown as part of loading: the splash through
        // loadAndPresentWithViewContainer, the banner by being added to its container right away.
        // For these two the show button is hidden and the load button relabelled as load-and-show;
        // the other types keep both buttons.
        switch (config.adType) {
            case "splash":
            case "banner":
                showButton.setVisibility(View.GONE);
                loadButton.setText("加载&展示");
                break;
            default:
                break;
        }

    }

    private void setUpListeners() {
        loadButton.setOnClickListener(new APADDebugRunActivity.LoadClickListener());
        showButton.setOnClickListener(new APADDebugRunActivity.ShowClickListener());
        clearLogButton.setOnClickListener(new APADDebugRunActivity.ClearLogClickListener());
        muteVideoButton.setOnClickListener(new APADDebugRunActivity.MuteClickListener());
        unmuteVideoButton.setOnClickListener(new APADDebugRunActivity.UnmuteClickListener());
        playVideoButton.setOnClickListener(new APADDebugRunActivity.PlayClickListener());
        pauseVideoButton.setOnClickListener(new APADDebugRunActivity.PauseClickListener());
        repeatCheckBox.setOnCheckedChangeListener(new APADDebugRunActivity.RepeatCheckListener());
    }

    /**
     * These four helpers hold the button state. loadAd turns both buttons off. Load-success
     * callbacks turn show on, while failure and present callbacks turn load back on.
     */
    final void disableLoadButton() {
        loadButton.setEnabled(false);
    }

    final void enableLoadButton() {
        loadButton.setEnabled(true);
    }

    final void disableShowButton() {
        showButton.setEnabled(false);
    }

    final void enableShowButton() {
        showButton.setEnabled(true);
    }

    /**
     * Reads the private field chosedAdName by reflection. getDeclaredField searches only the
     * direct superclass of currentAd's runtime class, so the field must be declared exactly one
     * level up. The method returns "" when no ad is loaded, or on any reflection or cast failure,
     * after logging the error and passing it to CoreUtils.handleExceptions.
     */
    private String getChosenAdName() {
        if (currentAd == null) {
            return "";
        }
        try {
            Field field = currentAd.getClass().getSuperclass().getDeclaredField("chosedAdName");
            field.setAccessible(true);
            return (String) field.get(currentAd);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        return "";
    }


    private void loadSplash() {
        APAdSplash splash = new APAdSplash(config.slotId, new SplashAdListener());
        // Loads and presents in one call. SplashAdListener re-enables the load button on load
        // failure, present success, present failure or dismiss.
        splash.loadAndPresentWithViewContainer(splashContainer);
        currentAd = splash;
    }

    private void loadBanner() {
        // The requested banner size and the accepted image size (380 by 90) are set separately.
        // The refresh value 20 is passed as is, in whatever unit the SDK defines.
        APAdBannerSize size = APAdBannerSize.APAdBannerSize728x90;
        APAdBannerView adBannerView = new APAdBannerView(config.slotId, size, new BannerAdListener());
        adBannerView.setImageAcceptedSize(380, 90);
        adBannerView.setRefreshTimer(20);
        // Loaded first and then added to the container at once, so the banner appears on its own
        // once loaded, with no show step.
        adBannerView.load();
        bannerContainer.addView(adBannerView);
        currentAd = adBannerView;
    }

    private void loadInterstitial() {
        APAdInterstitial interstitial = new APAdInterstitial(config.slotId, new InterstitialAdListener());
        // The result arrives through InterstitialAdListener; only onApAdInterstitialLoadSuccess
        // enables the show button.
        interstitial.load();
        currentAd = interstitial;
    }

    private void loadNative() {
        APAdNative apAdNative = new APAdNative(config.slotId, new NativeAdListener());
        apAdNative.load();
        currentAd = apAdNative;
    }

    private void loadRewardVideo() {
        APAdRewardVideo rewardVideo = new APAdRewardVideo(config.slotId, new RewardVideoAdListener());
        rewardVideo.load();
        currentAd = rewardVideo;
        disableLoadButton();
    }

    /**
     * The previous banner is destroyed before the containers are emptied, and the video controls
     * are hidden. Both buttons are disabled, so they stay off until a listener callback turns one
     * back on. An unknown adType reaches the default branch, which leaves both buttons disabled
     * and currentAd unchanged.
     */
    private void loadAd() {
        if (currentAd instanceof APAdBannerView) {
            ((APAdBannerView) currentAd).destroy();
        }
        splashContainer.removeAllViews();
        bannerContainer.removeAllViews();
        videoController.setVisibility(View.GONE);
        disableLoadButton();
        disableShowButton();
        log("start load : " + config.slotId);
        switch (config.adType) {
            case "banner":
                loadBanner();
                break;
            case "splash":
                loadSplash();
                break;
            case "interstitial":
                loadInterstitial();
                break;
            case "native":
                loadNative();
                break;
            case "incentivized":
                loadRewardVideo();
                break;
            default:
                break;
        }
    }

    /**
     * The four video controls act only after showAd has displayed a native ad that has a video
     * view.
     */
    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void playVideo() {
        if (videoView != null) {
            videoView.play();
        }
    }

    private void unmuteVideo() {
        if (videoView != null) {
            videoView.setMute(false);
        }
    }

    private void muteVideo() {
        if (videoView != null) {
            videoView.setMute(true);
        }
    }

    /**
     * Presents only if the SDK reports the video ready; otherwise it just logs. The show button is
     * re-enabled in both cases so the user can try again, and showAd has already re-enabled the
     * load button.
     */
    private void showRewardVideo() {
        if (((APAdRewardVideo) currentAd).isReady()) {
            ((APAdRewardVideo) currentAd).presentWithViewContainer(this);
        } else {
            log("not ready");
        }
        enableShowButton();
    }

    /**
     * Disables show and enables load first, so after any show the user can load the next ad. The
     * banner branch then turns both off again, because a banner shows itself on load. Splash does
     * nothing here because its show button is hidden.
     */
    private void showAd() {
        disableShowButton();
        enableLoadButton();
        switch (config.adType) {
            case "splash":
                break;
            case "banner":
                disableLoadButton();
                disableShowButton();
                break;
            case "interstitial":
                ((APAdInterstitial) currentAd).presentWithActivity(APADDebugRunActivity.this);
                break;
            case "native":
                // The vertical layout goes inside the SDK container and is also the only clickable
                // view passed to bindAdToView, so a tap anywhere in it counts as an ad click.
                APAdNativeAdContainer container = new APAdNativeAdContainer(this);
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // With a video view, only the video is shown, along with the controls. Without
                // one, the title, the description, a 150x150 icon and a 300x300 screenshot are
                // added in that order.
                videoView = ((APAdNative) currentAd).getAPAdVideo();
                if (videoView != null) {
                    videoController.setVisibility(View.VISIBLE);
                    videoView.setApAdNativeVideoViewListener(new NativeVideoListener());
                    layout.addView(videoView);
                } else {
                    ImageView imageView = new ImageView(this);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(300, 300));
                    // Images are requested only when a URL is present. The bitmaps are set later
                    // by the callbacks, and a failed load leaves the ImageView empty.
                    if (((APAdNative) currentAd).getAPAdScreenshotUrl() != null) {
                        ImageLoader.loadImage(((APAdNative) currentAd).getAPAdScreenshotUrl(), new ScreenshotCallback(imageView));
                    }
                    ImageView iconImageView = new ImageView(this);
                    iconImageView.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
                    if (((APAdNative) currentAd).getAPAdIconUrl() != null) {
                        ImageLoader.loadImage(((APAdNative) currentAd).getAPAdIconUrl(), new IconCallback(iconImageView));
                    }
                    TextView textViewTitle = new TextView(this);
                    textViewTitle.setText(((APAdNative) currentAd).getAPAdTitle());
                    TextView textViewDesc = new TextView(this);
                    textViewDesc.setText(((APAdNative) currentAd).getAPAdDescription());
                    layout.addView(textViewTitle);
                    layout.addView(textViewDesc);
                    layout.addView(iconImageView);
                    layout.addView(imageView);
                }
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(layout);
                container.addView(layout);
                ((APAdNative) currentAd).bindAdToView(container, clickableViews);
                // Placed in bannerContainer, which the next loadAd empties.
                bannerContainer.addView(container);
                break;
            case "incentivized":
                showRewardVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Repeats the same clearing steps that open loadAd: banner destroyed first, then both
     * containers emptied and the video controls hidden.
     */
    private void resetAdViews() {
        if (currentAd instanceof APAdBannerView) {
            ((APAdBannerView) currentAd).destroy();
        }
        splashContainer.removeAllViews();
        bannerContainer.removeAllViews();
        videoController.setVisibility(View.GONE);
    }

    private void destroyBanner() {
        if (currentAd instanceof APAdBannerView) {
            ((APAdBannerView) currentAd).destroy();
        }
    }

    private void showVideoController() {
        videoController.setVisibility(View.VISIBLE);
    }

    private void hideVideoController() {
        videoController.setVisibility(View.GONE);
    }

    /**
     * Posted with runOnUiThread, so SDK callbacks on any thread can update the TextView. Each call
     * rewrites the whole text with msg and a newline appended; only the clear-log button empties
     * it.
     */
    final void log(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logView.setText(logView.getText().toString() + msg + "\n");
            }
        });
    }

    /**
     * Only load failure, present success, present failure and dismiss re-enable the load button.
     * Present failure and dismiss also empty splashContainer.
     */
    class SplashAdListener implements APAdSplashListener {

        @Override
        public void onAPAdSplashLoadSuccess(APAdSplash splash) {
            log("load success");
        }

        @Override
        public void onAPAdSplashLoadFail(APAdSplash splash, APAdError error) {
            log("load failed, reason: " + error.getCode() + "," + error.getMsg());
            enableLoadButton();
        }

        @Override
        public void onAPAdSplashPresentSuccess(APAdSplash splash) {
            log("ad present success");
            enableLoadButton();
        }

        @Override
        public void onAPAdSplashPresentFail(APAdSplash splash, APAdError error) {
            log("ad present failed, reason: " + error.getCode() + "," + error.getMsg());
            splashContainer.removeAllViews();
            enableLoadButton();
        }

        @Override
        public void onAPAdSplashClick(APAdSplash splash) {
            log("ad clicked.");
        }

        @Override
        public void onAPAdSplashDismiss(APAdSplash splash) {
            log("ad dismiss.");
            splashContainer.removeAllViews();
            enableLoadButton();
        }

        @Override
        public void onAPAdSplashDidAssembleViewFail(APAdSplash splash, APAdError error) {
            log("assemble view failed, reason: " + error.getCode() + "," + error.getMsg());
        }

        @Override
        public void onAPAdSplashDidPresentLanding(APAdSplash splash) {
            log("open landing page.");
        }

        @Override
        public void onAPAdSplashDidDismissLanding(APAdSplash splash) {
            log("dismiss landing page.");
        }

        /**
         * The time left is logged exactly as the SDK passes it.
         */
        @Override
        public void onAPAdSplashPresentTimeLeft(long l) {
            log("ad tick : " + l);
        }

        @Override
        public void onAPAdSplashRenderSuccess(APAdSplash splash) {
            log("render success");
        }

        @Override
        public void onAPAdSplashApplicationWillEnterBackground(APAdSplash splash) {
            log("application will enter background.");
        }
    }

    /**
     * Only a load failure re-enables the load button; success, click and present leave the buttons
     * as loadAd set them.
     */
    class BannerAdListener implements APAdBannerViewListener {

        @Override
        public void onAPAdBannerViewLoadSuccess(APAdBannerView apAdBannerView) {
            log("load success.");
        }

        @Override
        public void onAPAdBannerViewLoadFail(APAdBannerView apAdBannerView, APAdError error) {
            log("load fail, reason: " + error.getCode() + "," + error.getMsg());
            enableLoadButton();
        }

        @Override
        public void onAPAdBannerViewClick(APAdBannerView apAdBannerView) {
            // Logs the slot id from config, not details of the clicked ad.
            log("click: " + config.slotId);
        }

        @Override
        public void onAPAdBannerViewPresentSuccess(APAdBannerView apAdBannerView) {
            log("present success.");
        }
    }

    /**
     * Load success enables show, and load failure or present failure enables load. Dismiss changes
     * no buttons, because showAd has already re-enabled load.
     */
    class InterstitialAdListener implements APAdInterstitialListener {
        @Override
        public void onApAdInterstitialLoadSuccess(APAdInterstitial interstitial) {
            enableShowButton();
            log("ad load success");
        }

        @Override
        public void onApAdInterstitialLoadFail(APAdInterstitial interstitial, APAdError adError) {
            enableLoadButton();
            log("ad load failed, reason: " + adError.getCode() + "," + adError.getMsg());
        }

        @Override
        public void onApAdInterstitialPresentSuccess(APAdInterstitial interstitial) {
            log("ad present success.");
        }

        @Override
        public void onApAdInterstitialPresentFail(APAdInterstitial interstitial, APAdError error) {
            enableLoadButton();
            log("ad present failed, reason: " + error.getCode() + "," + error.getMsg());
        }

        @Override
        public void onApAdInterstitialClick(APAdInterstitial interstitial) {
            log("ad clicked.");
        }

        @Override
        public void onAPAdInterstitialDismiss(APAdInterstitial interstitial) {
            log("ad dismiss.");
        }

        @Override
        public void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial apAdInterstitial) {
            log("Application Will Enter Background.");
        }

        @Override
        public void onApAdInterstitialDidPresentLanding(APAdInterstitial interstitial) {
            log("open landing page.");
        }

        @Override
        public void onApAdInterstitialDidDismissLanding(APAdInterstitial interstitial) {
            log("dismiss landing page.");
        }
    }

    /**
     * Load success enables show and load failure enables load. The other events only log.
     */
    class NativeAdListener implements APAdNativeListener {

        @Override
        public void onApAdNativeDidLoadSuccess(APAdNative ad) {
            log("ad load success");
            enableShowButton();
        }

        @Override
        public void onApAdNativeDidLoadFail(APAdNative ad, APAdError error) {
            log("ad load fail, reason: " + error.getCode() + "," + error.getMsg());
            enableLoadButton();
        }

        @Override
        public void onAPAdNativePresentSuccess(APAdNative ad) {
            log("ad present success.");
        }

        @Override
        public void onApAdNativeDidClick(APAdNative ad) {
            log("ad clicked.");
        }

        @Override
        public void onApAdNativeApplicationWillEnterBackground(APAdNative ad) {
            log("application will enter background.");
        }

        @Override
        public void onApAdNativeDidPresentLanding(APAdNative ad) {
            log("open landing page.");
        }

        @Override
        public void onApAdNativeDidDismissLanding(APAdNative ad) {
            log("dismiss landing page.");
        }
    }

    /**
     * Load success enables show, and present success or present failure enables load. Dismiss
     * disables show, so a shown video cannot be presented again without reloading.
     */
    class RewardVideoAdListener implements APAdRewardVideoListener {

        @Override
        public void onAPAdRewardVideoLoadSuccess(APAdRewardVideo ad) {
            log("load success");
            enableShowButton();
        }

        @Override
        public void onAPAdRewardVideoLoadFail(APAdRewardVideo ad, APAdError error) {
            log("load failed, reason: " + error.getCode() + "," + error.getMsg());
            enableLoadButton();
        }

        @Override
        public void onAPAdRewardVideoPresentSuccess(APAdRewardVideo ad) {
            log("ad present .");
            enableLoadButton();
        }

        @Override
        public void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo apAdRewardVideo) {
            log("video play complete ");
        }

        @Override
        public void onAPAdRewardVideoPresentFail(APAdRewardVideo ad, APAdError error) {
            log("present failed, reason: " + error.getCode() + "," + error.getMsg());
            enableLoadButton();
        }

        @Override
        public void onAPAdRewardVideoClick(APAdRewardVideo ad) {
            log("ad clicked.");
        }

        @Override
        public void onAPAdRewardVideoDismiss(APAdRewardVideo ad) {
            log("ad dismiss.");
            disableShowButton();
        }
    }

    class NativeVideoListener implements APAdNativeVideoViewListener {

        /**
         * Each later check replaces the label only when its code matches, so at most one label
         * wins. Any other code leaves the label empty and the log line ends after the colon.
         */
        @Override
        public void onAPAdNativeVideoViewDidChangeState(APAdNativeVideoView apAdNativeVideoView, APAdNativeVideoState apAdNativeVideoState) {
            // state codes: 0 failed, 2 playing, 3 complete, 4 paused
            String stateText = apAdNativeVideoState.getState() == 0 ? "播放失败" : "";
            stateText = apAdNativeVideoState.getState() == 2 ? "播放中" : stateText;
            stateText = apAdNativeVideoState.getState() == 3 ? "播放完成" : stateText;
            stateText = apAdNativeVideoState.getState() == 4 ? "播放暂停" : stateText;
            log("video play status ： " + stateText);
        }

        @Override
        public void onAPAdNativeVideoViewDidPlayFinish(APAdNativeVideoView apAdNativeVideoView) {
            log("video play finish.");
        }
    }

    /**
     * Each click listener runs its action first and then reports the click to the analytics
     * helper.
     */
    class LoadClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            loadAd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class ShowClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            showAd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Clears the log directly, because click handlers already run on the main thread.
     */
    class ClearLogClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            logView.setText("");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class MuteClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            muteVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class UnmuteClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            unmuteVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class PlayClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            playVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class PauseClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            pauseVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Any change, checked or unchecked, just calls playVideo. isChecked is ignored, and no repeat
     * setting reaches the video view.
     */
    class RepeatCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            playVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    }

    /**
     * Holds the target ImageView until the loader calls back. onLoaded sets the bitmap, and
     * onFailed does nothing, so the view stays empty.
     */
    class ScreenshotCallback implements ImageLoader.ImageCallback {
        ImageView imageView;

        ScreenshotCallback(ImageView img) {
            imageView = img;
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

        @Override
        public void onFailed() {
        }
    }

    /**
     * Behaves the same as ScreenshotCallback but for the icon view: it sets the bitmap on success
     * and leaves the view empty on failure.
     */
    class IconCallback implements ImageLoader.ImageCallback {
        ImageView imageView;

        IconCallback(ImageView img) {
            imageView = img;
        }

        @Override
        public void onLoaded(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }

        @Override
        public void onFailed() {
        }
    }

}
