// Stand-in for the ad SDK's reward video ad: not the SDK. A shown ad reports play start, play end, reward, then closed.
package com.anythink.rewardvideo.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInFullScreenAd;

public class ATRewardVideoAd extends StandInFullScreenAd<ATRewardVideoListener> {
    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    protected void onLoaded(ATRewardVideoListener listener) {
        listener.onRewardedVideoAdLoaded();
    }

    @Override
    protected void onLoadFailed(ATRewardVideoListener listener, AdError error) {
        listener.onRewardedVideoAdFailed(error);
    }

    @Override
    protected void onPlayed(ATRewardVideoListener listener, ATAdInfo info) {
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
