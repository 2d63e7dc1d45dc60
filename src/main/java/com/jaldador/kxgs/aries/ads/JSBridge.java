/*
 * Bridges requests for rewarded video, interstitial and banner ads to AdNativeUtils and reports
 * each ad event back as an app broadcast. Each public method wraps its work in a Runnable, then
 * starts a short-lived thread whose sole job is to post that Runnable to the main looper, so the
 * ad call runs on the main thread after the caller returns. The listener each show method passes
 * in turns every SDK callback into an event name. The matching *AdCallback method repeats the same
 * thread-then-post step, and sendMainNotice broadcasts that name with its ad kind. All of this
 * goes through the shared static _instance activity.
 */
package com.jaldador.kxgs.aries.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

public class JSBridge {
    /**
     * Activity used both to show ads and to send broadcasts. Every public method and
     * sendMainNotice dereference it, so it must be set before any of them runs, or the posted
     * Runnable throws on the main thread.
     */
    public static Activity _instance = null;
    private static String TAG = "JSBridge";
    /**
     * Set by each showRewardvideoAd call to its latest arguments, together with locAdType.
     */
    private static String locPlacementId = "";
    private static String locAdType = "";

    //开始播放视频
    public static void showRewardvideoAd(String placementId, String adType) {
        locPlacementId = placementId;
        locAdType = adType;

        // The listener maps each rewarded-video callback to an event named after its own method.
        // For example, onReward becomes event "onReward", which is later broadcast with type
        // "video".
        Runnable runnable = () -> {
            AdNativeUtils.showRewardvideoAd(_instance, placementId, new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    rewardvideoAdCallback("onRewardedVideoAdLoaded", "");
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    rewardvideoAdCallback("onRewardedVideoAdFailed", adError.printStackTrace());
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    rewardvideoAdCallback("onRewardedVideoAdPlayStart", atAdInfo.toString());
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                    rewardvideoAdCallback("onRewardedVideoAdPlayEnd", atAdInfo.toString());
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    rewardvideoAdCallback("onRewardedVideoAdPlayFailed", adError.printStackTrace());
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    rewardvideoAdCallback("onRewardedVideoAdClosed", atAdInfo.toString());
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    rewardvideoAdCallback("onRewardedVideoAdPlayClicked", atAdInfo.toString());
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    rewardvideoAdCallback("onReward", atAdInfo.toString());
                }
            });
        };

        // Starting a thread just to post keeps the call asynchronous even when the caller is
        // already on the main thread. Because each call uses its own thread, two calls made back
        // to back are not guaranteed to reach the main queue in call order.
        new Thread() {
            public void run() {
                // 定义一个Handler，使用主线程Looper
                Handler handler = new Handler(Looper.getMainLooper());
                // 让Runnable对象，在主线程中执行
                handler.post(runnable);
            }
        }.start();
    }

    // 通过广播把广告事件通知给主界面，type 是广告的种类
    private static void sendMainNotice(String type, String eventName) {
        Log.d("TAG", "Run = " + eventName);
        // Builds a broadcast with action "mainNotice", extra "type" naming the ad kind (video,
        // interstitial or banner) and extra "code" holding the event name. After a finished
        // reward, for example, the receiver gets type "video" and code "onReward".
        Intent localIntent = new Intent();
        localIntent.setAction("mainNotice");
        localIntent.putExtra("type", type);
        localIntent.putExtra("code", eventName);
        // Sent from the main thread, because every caller reaches this method through a Runnable
        // posted to the main looper.
        _instance.sendBroadcast(localIntent);
    }

    /**
     * Hops to the main thread the same way showRewardvideoAd does, so the SDK may call the
     * listener from any thread and the broadcast still goes out from the main thread.
     */
    private static void rewardvideoAdCallback(String eventName, String error) {
        Runnable runnable = () -> sendMainNotice("video", eventName);
        new Thread() {
            public void run() {
                // 定义一个Handler，使用主线程Looper
                Handler handler = new Handler(Looper.getMainLooper());
                // 让Runnable对象，在主线程中执行
                handler.post(runnable);
            }
        }.start();
    }

    //展示插屏广告
    public static void showInterstitialAd(String placementId) {
        // Same pattern as showRewardvideoAd, but events carry type "interstitial", and nothing
        // here records the placement id.
        Runnable runnable = () -> {
            AdNativeUtils.showInterstitialAd(_instance, placementId, new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    interstitialAdCallback("onInterstitialAdLoaded", "");
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    interstitialAdCallback("onInterstitialAdLoadFail", adError.printStackTrace());
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    interstitialAdCallback("onInterstitialAdClicked", atAdInfo.toString());
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    interstitialAdCallback("onInterstitialAdShow", atAdInfo.toString());
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    interstitialAdCallback("onInterstitialAdClose", atAdInfo.toString());
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    interstitialAdCallback("onInterstitialAdVideoStart", atAdInfo.toString());
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    interstitialAdCallback("onInterstitialAdVideoEnd", atAdInfo.toString());
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    interstitialAdCallback("onInterstitialAdVideoError", adError.printStackTrace());
                }
            });
        };

        new Thread() {
            public void run() {
                // 定义一个Handler，使用主线程Looper
                Handler handler = new Handler(Looper.getMainLooper());
                // 让Runnable对象，在主线程中执行
                handler.post(runnable);
            }
        }.start();
    }

    private static void interstitialAdCallback(String eventName, String error) {
        // Tags each interstitial event with type "interstitial" before the main-thread post.
        Runnable runnable = () -> sendMainNotice("interstitial", eventName);
        new Thread() {
            public void run() {
                // 定义一个Handler，使用主线程Looper
                Handler handler = new Handler(Looper.getMainLooper());
                // 让Runnable对象，在主线程中执行
                handler.post(runnable);
            }
        }.start();
    }

    //隐藏横幅广告
    public static void hideBanner() {
        // Hiding passes no listener, so no event is broadcast for it; only the activity is handed
        // over.
        Runnable runnable = () -> {
            AdNativeUtils.hideBannerAd(_instance);
        };
        new Thread() {
            public void run() {
                // 定义一个Handler，使用主线程Looper
                Handler handler = new Handler(Looper.getMainLooper());
                // 让Runnable对象，在主线程中执行
                handler.post(runnable);
            }
        }.start();
    }

    /**
     * position is passed through unchanged to AdNativeUtils.showBannerAd; nothing here checks its
     * range.
     */
    public static void showBanner(String placementId, int position) {
        Runnable runnable = () -> {
            // Besides load, show, click and close, auto-refresh success and failure arrive as
            // their own events under type "banner".
            AdNativeUtils.showBannerAd(_instance, placementId, position, new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    bannerAdCallback("onBannerLoaded", "");
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    bannerAdCallback("onBannerFailed", adError.printStackTrace());
                }

                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {
                    bannerAdCallback("onBannerClicked", atAdInfo.toString());
                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {
                    bannerAdCallback("onBannerShow", atAdInfo.toString());
                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    bannerAdCallback("onBannerClose", atAdInfo.toString());
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                    bannerAdCallback("onBannerAutoRefreshed", atAdInfo.toString());
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    bannerAdCallback("onBannerAutoRefreshFail", adError.printStackTrace());
                }
            });
        };
        new Thread() {
            public void run() {
                // 定义一个Handler，使用主线程Looper
                Handler handler = new Handler(Looper.getMainLooper());
                // 让Runnable对象，在主线程中执行
                handler.post(runnable);
            }
        }.start();
    }

    private static void bannerAdCallback(String eventName, String error) {
        // Banner events use type "banner" and follow the same thread-then-post route as the other
        // ad kinds.
        Runnable runnable = () -> sendMainNotice("banner", eventName);
        new Thread() {
            public void run() {
                // 定义一个Handler，使用主线程Looper
                Handler handler = new Handler(Looper.getMainLooper());
                // 让Runnable对象，在主线程中执行
                handler.post(runnable);
            }
        }.start();
    }
}
