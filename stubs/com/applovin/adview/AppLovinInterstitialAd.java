/* Stand-in for the AppLovin SDK's AppLovinInterstitialAd: creates dialogs that show a loaded ad
   once (as a video ad), calling back on the main looper and skipping listeners that are not set. */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AppLovinInterstitialAd {
    /* Ads already shown: a shown ad is used up and is not shown again. */
    private static final Set<AppLovinAd> shownAds = Collections.newSetFromMap(new WeakHashMap<>());

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdVideoPlaybackListener videoListener;
            private AppLovinAdDisplayListener displayListener;

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                videoListener = listener;
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                // No clicks are made up, so the click listener is never called.
            }

            @Override
            public void showAndRender(final AppLovinAd ad) {
                if (ad == null || !shownAds.add(ad)) {
                    return;
                }
                final AppLovinAdVideoPlaybackListener video = videoListener;
                final AppLovinAdDisplayListener display = displayListener;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (display != null) {
                        display.adDisplayed(ad);
                    }
                    if (video != null) {
                        video.videoPlaybackBegan(ad);
                        video.videoPlaybackEnded(ad, 100, true);
                    }
                    if (display != null) {
                        display.adHidden(ad);
                    }
                });
            }
        };
    }
}
