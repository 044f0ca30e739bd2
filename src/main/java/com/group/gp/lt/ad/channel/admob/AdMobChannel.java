/*
 * Connects the Google Mobile Ads SDK to the AdChannel base class for three kinds of ad:
 * interstitial (AdType.AD), rewarded video and a banner. Each init method reads ad unit ids from
 * ConfigStore and calls MobileAds.initialize while admobId is still empty. It then builds the SDK
 * object with a listener and posts a message to a main-looper Handler, which does the actual
 * create or load. SDK callbacks report back to the base class (onLoaded, setError, reportFailed,
 * resetSlot) and schedule reloads or retries through the same handler. The show methods use the
 * SDK objects built by the init methods, so the matching init has to run first.
 */
package com.group.gp.lt.ad.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.group.gp.lt.LogUtil;
import com.group.gp.lt.ad.AdSdk;
import com.group.gp.lt.ad.channel.AdChannel;
import com.group.gp.lt.ad.channel.ChannelType;
import com.group.gp.lt.ad.data.AdSlot.AdType;
import com.group.gp.lt.ad.util.ConfigStore;

public class AdMobChannel extends AdChannel {

    /**
     * Static, unlike the other SDK objects, so the static loadInterstitial can reach it. Every
     * initInterstitial call that finds a configured id replaces it.
     */
    private static InterstitialAd interstitialAd;

    private static AdMobChannel instance = null;

    /**
     * Lazy singleton with a private constructor, so every caller shares the one channel and its
     * ids, SDK objects and handler.
     */
    public static AdMobChannel getInstance() {
        if (instance == null)
            instance = new AdMobChannel();
        return instance;
    }

    /**
     * Stays empty until one of the init methods reads "admobId". While it is empty, each init
     * method reads it again and calls MobileAds.initialize.
     */
    private String admobId = "";

    private String videoId = "";

    private String interstitialId = "";

    private String bannerId = "";

    private RewardedVideoAd rewardedVideoAd;
    /**
     * Null until message 4 runs createBanner, and null again after destroyBanner. showBanner
     * checks this to decide whether to create a new banner.
     */
    private AdView bannerView = null;

    private AdMobChannel() {

    }

    /**
     * Runs on the main looper through message 4, because it builds a view and adds it to the
     * container. It only creates and places the banner; loading happens later through message 3.
     */
    private void createBanner() {
        bannerView = new AdView(AdSdk.getContext());
        bannerView.setAdUnitId(bannerId);
        bannerView.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onClicked(AdType.Banner, "admob");
            }

            @Override
            public void onAdClosed() {
                LogUtil.log(getChannelType().GetName() + " Banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.log(getChannelType().GetName() + " Banner onAdFailedToLoad : " + errorCode);
                // A retry is queued only while the slot's failCount is below 3. The count is read
                // before setError and reportFailed are called for this failure.
                if (getSlot(AdType.Banner).failCount < 3) {
                    getHandler().sendEmptyMessageDelayed(3, 30 * 1000);
                }
                setError(AdType.Banner, errorCode + "");
                reportFailed(AdType.Banner, "admob");
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.log(getChannelType().GetName() + " Banner onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                LogUtil.log(getChannelType().GetName() + " Banner onAdLoaded");
                onLoaded(AdType.Banner, "admob");
                onClosed(AdType.Banner);
            }

            @Override
            public void onAdOpened() {
                LogUtil.log(getChannelType().GetName() + " Banner onAdOpened");
                onOpened(AdType.Banner, "admob");
                onClicked(AdType.Banner, "admob");
            }

        });
        // Converts the 320x50 dp banner to pixels. For example, a density of 2.0 gives 640x100 px,
        // and 1.5 gives 480x75 px.
        float density = AdSdk.getContext().getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (320 * density),
                (int) (50 * density));
        // Integer.parseInt throws NumberFormatException if the configured "bannerPos" is not an
        // integer.
        params.gravity = toGravity(Integer.parseInt(ConfigStore.getConfigValue("bannerPos", "9")));
        // AdSize.BANNER matches the 320x50 dp layout params above.
        bannerView.setAdSize(AdSize.BANNER);
        getContainer().addView(bannerView, params);
    }

    /**
     * Static because of the static interstitialAd field. It is only reached through message 1,
     * which initInterstitial posts after creating the ad.
     */
    private static void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadVideo() {
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedVideoAd.loadAd(videoId, adRequest);
    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // If no banner has been created yet, a load request does nothing.
        if (bannerView != null) {
            bannerView.loadAd(adRequest);
        }
    }

    private Handler handler = null;

    // Main-thread handler; message codes: 1 load interstitial, 2 load video,
    // 3 load banner, 4 create banner, 5 init interstitial
    private Handler getHandler() {
        // Created on first use and bound to the main looper, so every SDK call routed through it
        // runs on the UI thread whichever thread posted the message.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // The switch runs in dispatchMessage before the default dispatch.
                    // super.dispatchMessage then passes the message on to the default
                    // handleMessage.
                    switch (msg.what) {
                        case 1:
                            loadInterstitial();
                            break;
                        case 2:
                            loadVideo();
                            break;
                        case 3:
                            loadBanner();
                            break;
                        case 4:
                            createBanner();
                            break;
                        case 5:
                            initInterstitial();
                            break;
                        default:
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }

        return handler;
    }

    @Override
    public void showInterstitial(int index) {
        super.showInterstitial(index);
        trackEvent(1, AdType.AD, "admob");
        // If no interstitial is ready, the slot gets an empty error and a reload is requested 10
        // ms later, so a later show may succeed.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            setError(AdType.AD, "");
            LogUtil.log("admob\u63d2\u5c4f\u8fd8\u6ca1\u6709\u52a0\u8f7d\u6210\u529f");
            getHandler().sendEmptyMessageDelayed(1, 10);
        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
        // Initialises MobileAds only while admobId is empty. Once a non-empty id has been read,
        // later init calls skip this step.
        if (("").equals(admobId)) {
            admobId = ConfigStore.getConfigValue("admobId", "");
            MobileAds.initialize(AdSdk.getContext(), admobId);
        }

        if (("").equals(admobId)) {
            LogUtil.log("[InitAd]AdMob \u63d2\u5c4f\u6ca1\u6709\u914d\u7f6echa.chg");
            setAvailable(AdType.Video, false);
        } else if (("").equals(videoId)) {
            videoId = ConfigStore.getConfigValue("admobVideo", "");
            if (("").equals(videoId)) {
                LogUtil.log("[InitAd]AdMob \u89c6\u9891\u6ca1\u6709\u914d\u7f6echa.chg");
                setAvailable(AdType.Video, false);
            } else {
                LogUtil.log("AdMob \u89c6\u9891\u5f00\u59cb\u521d\u59cb\u5316 :" + videoId);
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AdSdk.getContext());
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        LogUtil.log("AdMobVideo onRewarded :" + rewardItem.getType() + " , " + rewardItem.getAmount());
                        // The slot is closed before the reward is reported. Reloading is handled
                        // separately in onRewardedVideoAdClosed.
                        onClosed(AdType.Video);
                        reportReward(AdType.Video, "admob");
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        LogUtil.log("AdMobVideo onRewardedVideoAdClosed");
                        // Resets the slot and posts message 2 straight away, so the next video
                        // starts preloading as soon as this one closes.
                        resetSlot(AdType.Video);
                        getHandler().sendEmptyMessage(2);
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        LogUtil.log("AdMobVideo onRewardedVideoAdFailedToLoad : " + errorCode);
                        // Retries 30 seconds later while failCount is below 3.
                        if (getSlot(AdType.Video).failCount < 3) {
                            getHandler().sendEmptyMessageDelayed(2, 30 * 1000);
                        }
                        // Error code 3 goes to onNoFill. Any other code is stored as a text error;
                        // for example, 2 becomes "2".
                        if (errorCode == 3) {
                            onNoFill(AdType.Video);
                        } else {
                            setError(AdType.Video, errorCode + "");
                        }
                        reportFailed(AdType.Video, "admob");
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                        LogUtil.log("AdMobVideo onRewardedVideoAdLeftApplication");
                    }

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        LogUtil.log("AdMobVideo onRewardedVideoAdLoaded");
                        onLoaded(AdType.Video, "admob");
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        LogUtil.log("AdMobVideo onRewardedVideoAdOpened");
                        onShown(AdType.Video);
                        onOpened(AdType.Video, "admob");
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                        LogUtil.log("AdMobVideo onRewardedVideoStarted");
                    }
                });
                // First load of the video, posted to the main-looper handler instead of being
                // called directly.
                getHandler().sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void showVideo(int index) {
        super.showVideo(index);
        trackEvent(1, AdType.Video, "admob");
        // When no video is loaded, the channel reports it through AdSdk.reportNotLoaded, marks an
        // empty error and asks for a reload after 10 ms.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            LogUtil.log("admob视频还没有加载成功");
            AdSdk.reportNotLoaded(ChannelType.admob, AdType.Video);
            setError(AdType.Video, "");
            getHandler().sendEmptyMessageDelayed(2, 10);
        }
    }

    @Override
    public boolean isReady(AdType type) {
        switch (type) {
            case Video:
                // A video is ready only if its id is configured, the slot has not failed, the SDK
                // instance exists and an ad has loaded.
                if (("").equals(videoId) || isFailed(type) || null == rewardedVideoAd || !rewardedVideoAd.isLoaded()) {
                    return false;
                }
                return true;
            case AD:
                if (("").equals(interstitialId) || isFailed(type) || null == interstitialAd || !interstitialAd.isLoaded()) {
                    return false;
                }
                return true;
            case Banner:
                // Banner readiness depends only on a configured id and the slot not having failed.
                // It can return true before any banner view exists or has loaded.
                if (("").equals(bannerId) || isFailed(type)) {
                    return false;
                }
                return true;
        }

        // Any type not handled above is never ready.
        return false;
    }

    @Override
    public void initInterstitial() {
        super.initInterstitial();
        if (("").equals(admobId)) {
            admobId = ConfigStore.getConfigValue("admobId", "");
            MobileAds.initialize(AdSdk.getContext(), admobId);
        }

        // Unlike videoId, this id is read again on every call, and a new InterstitialAd replaces
        // the static one whenever it is not empty.
        interstitialId = ConfigStore.getConfigValue("admobAd", "");

        LogUtil.log("AdMob 插屏开始初始化 :" + interstitialId);
        if (("").equals(interstitialId)) {
            LogUtil.log("[InitAd]AdMob 插屏没有配置cha.chg");
            setAvailable(AdType.AD, false);
        } else {
            interstitialAd = new InterstitialAd(AdSdk.getContext());
            interstitialAd.setAdUnitId(interstitialId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    onClicked(AdType.AD, "admob");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    LogUtil.log(getChannelType().GetName() + " : onAdClosed");
                    // The reload is posted first but runs only after this callback returns,
                    // because it goes through the handler queue; onClosed and resetSlot run before
                    // it.
                    getHandler().sendEmptyMessage(1);
                    onClosed(AdType.AD);
                    resetSlot(AdType.AD);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    LogUtil.log(getChannelType().GetName() + " : onAdFailedToLoad : " + errorCode);
                    if (getSlot(AdType.AD).failCount < 3) {
                        // Interstitials wait 60 seconds before a retry, while video and banner
                        // wait 30.
                        getHandler().sendEmptyMessageDelayed(1, 60 * 1000);
                    }
                    setError(AdType.AD, errorCode + "");
                    reportFailed(AdType.AD, "admob");
                }

                @Override
                public void onAdLeftApplication() {
                    LogUtil.log(getChannelType().GetName() + " : onAdLeftApplication");
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    LogUtil.log(getChannelType().GetName() + " : onAdLoaded");
                    super.onAdLoaded();
                    onLoaded(AdType.AD, "admob");
                }

                @Override
                public void onAdOpened() {
                    LogUtil.log(getChannelType().GetName() + " : onAdOpened");
                    super.onAdOpened();
                    onShown(AdType.AD);
                    onOpened(AdType.AD, "admob");
                }
            });
            // First interstitial load, run on the main looper.
            getHandler().sendEmptyMessage(1);
        }
    }

    @Override
    public void showBanner(int index) {
        super.showBanner(index);

        trackEvent(1, AdType.Banner, "admob");

        // Example: on the first show, initBanner posts message 4 with no delay, and then message 3
        // is posted with a 10 ms delay. On the same looper the banner is therefore created before
        // the load. If no banner id is configured, message 4 is never posted and loadBanner finds
        // a null view.
        if (null == bannerView) {
            initBanner();
        }

        getHandler().sendEmptyMessageDelayed(3, 10);
    }

    @Override
    public void initBanner() {
        super.initBanner();
        if (("").equals(admobId)) {
            admobId = ConfigStore.getConfigValue("admobId", "");
            MobileAds.initialize(AdSdk.getContext(), admobId);
        }

        if (("").equals(admobId)) {
            LogUtil.log("[InitAd]AdMob 插屏没有配置cha.chg");
            setAvailable(AdType.Banner, false);
        } else if (null == bannerView && !getHandler().hasMessages(4)) {
            bannerId = ConfigStore.getConfigValue("admobBanner", "");

            LogUtil.log("AdMob Banner开始初始化 :" + bannerId);

            if (("").equals(bannerId)) {
                LogUtil.log("[InitAd]AdMob 插屏没有配置cha.chg");
                setAvailable(AdType.Banner, false);
            } else {
                getHandler().sendEmptyMessage(4);
            }
        }
    }

    @Override
    public void destroyBanner() {
        super.destroyBanner();
        // After destroy, the field is set to null so the next showBanner builds a new banner
        // through initBanner.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.admob;
    }

    @Override
    public boolean supportsType(AdType type) {
        // Only these three types are handled by this channel; every other type returns false.
        switch (type) {
            case AD:
            case Video:
            case Banner:
                return true;
            default:
                return false;
        }
    }
}
