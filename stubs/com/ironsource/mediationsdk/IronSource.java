/* Stand-in for the ironSource SDK's IronSource class in demand-only mode: keyed by instance id, it
 * fills every load after init and plays shown ads through at once, posting to the main looper. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the chosen listeners and the sets of filled instance ids as static state, so a show
 * consumes the id a load added and a second show of that id fails with the not-loaded error.
 * setConsent, setUserId, onPause and onResume have empty bodies here, whereas the ironSource SDK
 * passes consent and the user id on to its ad networks and tracks the activity lifecycle; init
 * only records whether the app key is non-empty.
 */
public class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO
    }

    private static boolean initialized = false;
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewardedVideos = new HashSet<>();

    public static void setConsent(boolean consent) {
    }

    public static void setUserId(String userId) {
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        initialized = appKey != null && !appKey.isEmpty();
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        final IronSourceError error = loadError(instanceId);
        post(() -> {
            if (interstitialListener == null) {
                return;
            }
            if (error != null) {
                interstitialListener.onInterstitialAdLoadFailed(instanceId, error);
            } else {
                readyInterstitials.add(instanceId);
                interstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        final IronSourceError error = loadError(instanceId);
        post(() -> {
            if (rewardedVideoListener == null) {
                return;
            }
            if (error != null) {
                rewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, error);
            } else {
                readyRewardedVideos.add(instanceId);
                rewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewardedVideos.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean loaded = readyInterstitials.remove(instanceId);
        post(() -> {
            if (interstitialListener == null) {
                return;
            }
            if (loaded) {
                interstitialListener.onInterstitialAdOpened(instanceId);
                interstitialListener.onInterstitialAdClosed(instanceId);
            } else {
                interstitialListener.onInterstitialAdShowFailed(instanceId, notLoaded());
            }
        });
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean loaded = readyRewardedVideos.remove(instanceId);
        post(() -> {
            if (rewardedVideoListener == null) {
                return;
            }
            if (loaded) {
                rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
                rewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
                rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
            } else {
                rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, notLoaded());
            }
        });
    }

    private static IronSourceError loadError(String instanceId) {
        if (!initialized) {
            return new IronSourceError(508, "Load called before initISDemandOnly");
        }
        return instanceId == null || instanceId.isEmpty() ? new IronSourceError(510, "Empty instance id") : null;
    }

    private static IronSourceError notLoaded() {
        return new IronSourceError(509, "No ad loaded for this instance");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
