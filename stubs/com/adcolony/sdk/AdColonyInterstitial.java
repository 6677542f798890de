/* Stand-in for the AdColony SDK's AdColonyInterstitial: a filled ad that show() plays once,
   calling back onOpened, the reward (rewarded zones only) and onClosed on the main looper. */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean shown = false;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        final AdColonyInterstitial ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(ad);
                // Without a dashboard marking zones as rewarded, a zone counts as rewarded when
                // its ad was requested with a listener that is also an AdColonyRewardListener.
                AdColonyRewardListener rewardListener = AdColony.rewardListener;
                if (listener instanceof AdColonyRewardListener && rewardListener != null) {
                    rewardListener.onReward(new AdColonyReward(true));
                }
                listener.onClosed(ad);
            }
        });
    }
}
