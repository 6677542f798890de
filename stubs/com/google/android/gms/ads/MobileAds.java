/* Stand-in for Google Mobile Ads' MobileAds: SDK initialization and rewarded video instances.
   Once initialized, every load for a non-empty ad unit id fills (test mode). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private static boolean initialized = false;

    /**
     * Only sets the flag canFill reads; the app id is ignored.
     */
    public static void initialize(Context context, String appId) {
        initialized = true;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new StandInRewardedVideoAd();
    }

    /* Stand-in hook, not SDK API: whether a load for this ad unit id fills. Public so that the
       ad classes in subpackages can reach it. */
    public static boolean canFill(String adUnitId) {
        return initialized && adUnitId != null && !adUnitId.isEmpty();
    }

    private static class StandInRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded = false;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            // The request is ignored.
            final boolean fills = canFill(adUnitId);
            new Handler(Looper.getMainLooper()).post(() -> {
                loaded = fills;
                if (listener == null) {
                    return;
                }
                if (fills) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(3); // no fill
                }
            });
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                // Fixed reward, type coins and amount 1, given at once with nothing played; the
                // SDK gives the reward set up for the ad unit.
                listener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coins";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onRewardedVideoAdClosed();
            });
        }

        @Override
        public void destroy(Context context) {
            listener = null;
            loaded = false;
        }
    }
}
