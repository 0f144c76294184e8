// Stand-in for the ad SDK's interstitial: the ad service is not rebuilt. A loaded ad, when shown,
// is opened, seen and closed, as by a viewer who closes it.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            listener.onNoAD(new AdError(4001, "no interstitial position id"));
            return;
        }
        loaded = true;
        listener.onADReceive();
    }

    public void show() {
        if (!loaded) {
            listener.onNoAD(new AdError(4014, "no ad loaded"));
            return;
        }
        loaded = false;
        listener.onADOpened();
        listener.onADExposure();
        listener.onADClosed();
    }

    public void close() {
        loaded = false;
    }

    public void destroy() {
        loaded = false;
    }
}
