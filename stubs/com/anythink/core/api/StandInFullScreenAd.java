// Part of the ad SDK stand-in, not the SDK: what its interstitial and reward video ads share. Every placement id
// but an empty one loads, and a shown ad plays through at once; events come on the main looper.
package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class StandInFullScreenAd<L> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private L listener;
    private boolean ready;

    protected StandInFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void load() {
        mainHandler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                onLoadFailed(listener, new AdError("4001", "placement id is empty", ""));
                return;
            }
            ready = true;
            onLoaded(listener);
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId);
        mainHandler.post(() -> onPlayed(listener, info));
    }

    protected abstract void onLoaded(L listener);

    protected abstract void onLoadFailed(L listener, AdError error);

    protected abstract void onPlayed(L listener, ATAdInfo info);
}
