package com.jaldador.kxgs.aries.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.jaldador.kxgs.aries.MainActivity;
import com.jaldador.kxgs.aries.MainLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** JSBridge called as the game's script engine calls it, with the ad SDK stand-in behind it. */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    /**
     * Each entry is the broadcast's type and code extras joined by a space, such as "video
     * onReward".
     */
    private final List<String> notices = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void launch() {
        System.setProperty("update.config.url", ""); // no update server here: the check fails at once
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registered on the activity right after setup and before any ad call, so no notice is
        // missed.
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notices.add(intent.getStringExtra("type") + " " + intent.getStringExtra("code"));
            }
        }, new IntentFilter("mainNotice"));
    }

    @After
    public void clearSetting() {
        System.clearProperty("update.config.url");
    }

    /** Waits for the notices expected, then a little more for any that should not come. */
    private void assertNotices(String... expected) throws InterruptedException {
        MainLooper.idleUntil(10000, () -> notices.size() >= expected.length);
        // The condition never holds, so this always idles the full 300 ms.
        MainLooper.idleUntil(300, () -> false);
        List<String> sortedExpected = new ArrayList<>(Arrays.asList(expected));
        Collections.sort(sortedExpected);
        // Sorting both lists makes the check ignore order while counts still matter, so the reward
        // video's two onRewardedVideoAdLoaded entries must both arrive.
        Collections.sort(notices);
        assertEquals(sortedExpected, notices);
        // Cleared so a later assertNotices in the same test sees only newer notices.
        notices.clear();
    }

    private List<ATBannerView> banners() {
        // Only direct children of the window's decor view are searched; a banner anywhere deeper
        // is not found.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        List<ATBannerView> found = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ATBannerView) {
                found.add((ATBannerView) decor.getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void rewardVideoPlaysOnceAndReportsEachEvent() throws Exception {
        JSBridge.showRewardvideoAd("b5f1", "video");
        // the ad reloads after it closes, and is not shown again
        assertNotices("video onRewardedVideoAdLoaded", "video onRewardedVideoAdPlayStart",
                "video onRewardedVideoAdPlayEnd", "video onReward", "video onRewardedVideoAdClosed",
                "video onRewardedVideoAdLoaded");
    }

    @Test
    public void interstitialShowsOnceAndReportsEachEvent() throws Exception {
        JSBridge.showInterstitialAd("b5f2");
        assertNotices("interstitial onInterstitialAdLoaded", "interstitial onInterstitialAdShow",
                "interstitial onInterstitialAdClose", "interstitial onInterstitialAdLoaded");
    }

    @Test
    public void bannerIsShownScreenWideReplacedAndHidden() throws Exception {
        JSBridge.showBanner("b5f3", Gravity.BOTTOM);
        assertNotices("banner onBannerLoaded", "banner onBannerShow");
        assertEquals(1, banners().size());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banners().get(0).getLayoutParams();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, params.width);
        // The banner is as wide as the screen and a quarter as high: a 1080-pixel screen gives
        // 1080 by 270.
        assertEquals(screenWidth / 4, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);

        JSBridge.showBanner("b5f4", Gravity.TOP);
        assertNotices("banner onBannerLoaded", "banner onBannerShow");
        // Still one banner after the second showBanner, so the first was replaced rather than
        // stacked.
        assertEquals(1, banners().size());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banners().get(0).getLayoutParams()).gravity);

        JSBridge.hideBanner();
        // Removal is awaited rather than checked at once, as it may be posted to the main looper.
        assertTrue(MainLooper.idleUntil(10000, () -> banners().isEmpty()));
    }

    @Test
    public void emptyPlacementIdBringsTheFailureInsteadOfAnAd() throws Exception {
        JSBridge.showRewardvideoAd("", "video");
        assertNotices("video onRewardedVideoAdFailed");
    }
}
