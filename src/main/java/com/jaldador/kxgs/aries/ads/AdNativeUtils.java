/*
 * Static helpers that create, load and show banner, interstitial and rewarded-video ads through
 * the ad SDK, forwarding every SDK event to an optional caller listener. The banner lives in a
 * static field and is attached straight to the activity's decor view; showBannerAd removes the
 * previous banner before it adds a new one. Interstitial and rewarded ads are created fresh on
 * each call and show themselves from their loaded callbacks. Two static flags record whether an ad
 * of each kind has played, which stops the reload started after a close from showing a second ad
 * automatically.
 */
package com.jaldador.kxgs.aries.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

public class AdNativeUtils {
    /**
     * The one banner managed here; each showBannerAd call replaces it.
     */
    private static ATBannerView bannerView;
    /**
     * Cleared right after each showInterstitialAd call starts a load, and on load or video
     * failure; set on show, close and video start or end. The loaded callback shows the ad only
     * while this is false.
     */
    private static boolean isInterstitialAdPlayed = false;
    /**
     * Follows the same rules as the interstitial flag, for rewarded videos.
     */
    private static boolean isRewardvideoAdPlayed = false;
    /**
     * Does nothing when the banner is not attached, for example after onBannerClose has already
     * removed it. The field keeps its reference either way.
     */
    public static void hideBannerAd(Activity context) {
        if (bannerView != null && bannerView.getParent() != null) {
            ViewGroup decorView = (ViewGroup)context.getWindow().getDecorView();
            decorView.removeView(bannerView);
        }
    }
    public static void showBannerAd(Activity context, String placementId, int gravity, final ATBannerListener callback) {
        if (bannerView != null) {
            hideBannerAd(context);
        }
        bannerView = new ATBannerView(context);
        bannerView.setUnitId(placementId);
        // The height is a quarter of the screen width: a 1080 px wide screen gets a 1080 x 270
        // banner, placed inside the decor view by the given gravity.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(
                screenWidth,
                (int)(screenWidth/4f),
                gravity);
        ((ViewGroup)context.getWindow().getDecorView()).addView(bannerView, bannerLayoutParams);
        // Wraps the caller's listener so that a null callback is allowed for every event.
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                if (callback != null) {
                    callback.onBannerLoaded();
                }
            }
            @Override
            public void onBannerFailed(AdError error) {
                if (callback != null) {
                    callback.onBannerFailed(error);
                }
            }
            @Override
            public void onBannerClicked(ATAdInfo entity) {
                if (callback != null) {
                    callback.onBannerClicked(entity);
                }
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                if (callback != null) {
                    callback.onBannerShow(entity);
                }
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                // Removes the banner from whatever parent holds it, not only the decor view.
                if (bannerView != null && bannerView.getParent() != null) {
                    ViewGroup parent = (ViewGroup)bannerView.getParent();
                    parent.removeView(bannerView);
                }
                if (callback != null) {
                    callback.onBannerClose(entity);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                if (callback != null) {
                    callback.onBannerAutoRefreshed(entity);
                }
            }

            @Override
            public void onBannerAutoRefreshFail(AdError error) {
                if (callback != null) {
                    callback.onBannerAutoRefreshFail(error);
                }
            }
        });
        // Loading starts only after the view is attached and the listener is set, so every load
        // result reaches the listener.
        bannerView.loadAd();
    }

    /**
     * Creates a new interstitial for each call; it shows itself once loaded unless the played flag
     * is already set.
     */
    public static void showInterstitialAd(final Activity context, String placementId, final ATInterstitialListener callback) {
        final ATInterstitial interstitialAd = new ATInterstitial(context, placementId);
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Log.d("TAG", "AdNativeUtils onInterstitialAdLoaded");
                // After a close, the flag is true and a reload starts, so this callback caches the
                // new ad without showing it. The caller is still told it loaded.
                if (interstitialAd.isAdReady()) {
                    if (!isInterstitialAdPlayed) {
                        interstitialAd.show(context);
                    }
                }
                if (callback != null) {
                    callback.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                // Clearing the flag on failure lets the next successful load show its ad
                // automatically.
                isInterstitialAdPlayed = false;
                Log.d("TAG", "AdNativeUtils onInterstitialAdLoadFail");
                Log.d("TAG", adError.getDesc());
                if (callback != null) {
                    callback.onInterstitialAdLoadFail(adError);
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                Log.d("TAG", "AdNativeUtils onInterstitialAdClicked");
                if (callback != null) {
                    callback.onInterstitialAdClicked(entity);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                isInterstitialAdPlayed = true;
                Log.d("TAG", "AdNativeUtils onInterstitialAdShow");
                if (callback != null) {
                    callback.onInterstitialAdShow(entity);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                isInterstitialAdPlayed = true;
                Log.d("TAG", "AdNativeUtils onInterstitialAdClose");
                if (callback != null) {
                    callback.onInterstitialAdClose(entity);
                }
                // Reloads after the close event has been forwarded, so a fresh ad is ready for the
                // next display.
                interstitialAd.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {
                isInterstitialAdPlayed = true;
                Log.d("TAG", "AdNativeUtils onInterstitialAdVideoStart");
                if (callback != null) {
                    callback.onInterstitialAdVideoStart(entity);
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                isInterstitialAdPlayed = true;
                Log.d("TAG", "AdNativeUtils onInterstitialAdVideoEnd");
                if (callback != null) {
                    callback.onInterstitialAdVideoEnd(entity);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError error) {
                isInterstitialAdPlayed = false;
                Log.d("TAG", "AdNativeUtils onInterstitialAdVideoError");
                if (callback != null) {
                    callback.onInterstitialAdVideoError(error);
                }
            }
        });
        interstitialAd.load();
        // Clearing the flag here makes this call's ad show on load even if an earlier ad has
        // already played.
        isInterstitialAdPlayed = false;
    }
    /**
     * Works like showInterstitialAd, for a rewarded video: a new ad object per call, shown
     * automatically on its first load.
     */
    public static void showRewardvideoAd(final Activity context, final String placementId, final ATRewardVideoListener callback) {
        final ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(context, placementId);
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.d("TAG", "AdNativeUtils onRewardedVideoAdLoaded");
                // The same guard as for interstitials: a reload after a close is cached, not
                // shown.
                if (rewardVideoAd.isAdReady()) {
                    if (!isRewardvideoAdPlayed) {
                        rewardVideoAd.show(context);
                    }
                }
                if (callback != null) {
                    callback.onRewardedVideoAdLoaded();
                }
            }
            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                isRewardvideoAdPlayed = false;
                Log.d("TAG", "AdNativeUtils onRewardedVideoAdFailed");
                if (callback != null) {
                    callback.onRewardedVideoAdFailed(adError);
                }
            }
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                isRewardvideoAdPlayed = true;
                Log.d("TAG", "AdNativeUtils onRewardedVideoAdPlayStart");
                if (callback != null) {
                    callback.onRewardedVideoAdPlayStart(entity);
                }
            }
            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                isRewardvideoAdPlayed = true;
                Log.d("TAG", "AdNativeUtils onRewardedVideoAdPlayEnd");
                if (callback != null) {
                    callback.onRewardedVideoAdPlayEnd(entity);
                }
            }
            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                // A failed playback clears the flag, so the next successful load shows its ad.
                isRewardvideoAdPlayed = false;
                Log.d("TAG", "AdNativeUtils onRewardedVideoAdPlayFailed");
                Log.d("TAG", "PlatformMSG=" + adError.getPlatformMSG() + " PlatformCode=" + adError.getCode());
                if (callback != null) {
                    callback.onRewardedVideoAdPlayFailed(adError, entity);
                }
            }
            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                isRewardvideoAdPlayed = true;
                Log.d("TAG", "AdNativeUtils onRewardedVideoAdClosed");
                // Unlike the interstitial, the reload starts before the close event is forwarded
                // to the caller.
                rewardVideoAd.load();
                if (callback != null) {
                    callback.onRewardedVideoAdClosed(entity);
                }
            }
            @Override
            public void onReward(ATAdInfo entity) {
                // The reward event is only forwarded and leaves the played flag unchanged.
                Log.d("TAG", "AdNativeUtils onReward");
                if (callback != null) {
                    callback.onReward(entity);
                }
            }
            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.d("TAG", "AdNativeUtils onRewardedVideoAdPlayClicked");
                if (callback != null) {
                    callback.onRewardedVideoAdPlayClicked(entity);
                }
            }
        });
        rewardVideoAd.load();
        // Reset after the load starts, matching showInterstitialAd, so this call's video shows
        // when it loads.
        isRewardvideoAdPlayed = false;
    }
}
