/* Stand-in for the AppLovin SDK's AppLovinAdService: loads a new ad for a zone, calling back
   adReceived or failedToReceiveAd on the main looper. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    AppLovinAdService() {}

    public void loadNextAdForZoneId(String zoneId, final AppLovinAdLoadListener listener) {
        final boolean fills = AppLovinSdk.initialized && zoneId != null && !zoneId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) {
                listener.adReceived(new AppLovinAd() {});
            } else {
                listener.failedToReceiveAd(204); // no fill
            }
        });
    }
}
