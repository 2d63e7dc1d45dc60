// Stand-in for the ad SDK's interstitial ad: not the SDK. A shown ad reports show, then close.
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInFullScreenAd;

public class ATInterstitial extends StandInFullScreenAd<ATInterstitialListener> {
    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    @Override
    protected void onLoaded(ATInterstitialListener listener) {
        listener.onInterstitialAdLoaded();
    }

    @Override
    protected void onLoadFailed(ATInterstitialListener listener, AdError error) {
        listener.onInterstitialAdLoadFail(error);
    }

    @Override
    protected void onPlayed(ATInterstitialListener listener, ATAdInfo info) {
        listener.onInterstitialAdShow(info);
        // Close comes at once here; in the SDK it waits for the user to close the ad.
        listener.onInterstitialAdClose(info);
    }
}
