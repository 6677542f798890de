/* Stand-in for the AdColony SDK's AdColony class: configure, interstitial requests and the
   reward listener, filling every request for a non-empty zone id once configured (test mode). */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    private static boolean configured = false;
    /* Read by AdColonyInterstitial.show. */
    static AdColonyRewardListener rewardListener;

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        configured = true;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestInterstitial(String zoneId, final AdColonyInterstitialListener listener) {
        final boolean fills = configured && zoneId != null && !zoneId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fills) {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
    }
}
