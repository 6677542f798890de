/* Stand-in for Google Mobile Ads' InterstitialAd: loads through MobileAds' fill rule and,
   once loaded, shows once with onAdOpened then onAdClosed on the main looper. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean fills = MobileAds.canFill(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fills;
            if (listener == null) {
                return;
            }
            if (fills) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(3); // no fill
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // No ad is drawn: onAdOpened and onAdClosed come back to back in one posted task, while
        // the SDK calls onAdClosed only when the user closes the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
