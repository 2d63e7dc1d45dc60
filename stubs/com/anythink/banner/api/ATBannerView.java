// Stand-in for the ad SDK's banner view: not the SDK, and it draws no ad. Every unit id but an empty one
// loads and shows; events come on the main looper.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String unitId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                listener.onBannerFailed(new AdError("4001", "placement id is empty", ""));
                return;
            }
            listener.onBannerLoaded();
            listener.onBannerShow(new ATAdInfo(unitId));
        });
    }
}
