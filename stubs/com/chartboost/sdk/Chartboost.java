/* Stand-in for the Chartboost SDK's Chartboost class: a static API keyed by location that fills
 * every cache request after start and plays shown ads through at once, posting to the main looper. */
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    public enum CBPIDataUseConsent {
        YES_BEHAVIORAL, NO_BEHAVIORAL
    }

    private static boolean started = false;
    private static ChartboostDelegate delegate = new ChartboostDelegate() { };
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    /**
     * Consent is dropped here; the SDK records it.
     */
    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        // No credentials are checked: any non-empty id and signature start the session, and the
        // activity is ignored.
        started = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    /**
     * This and the other lifecycle hooks do nothing here, unlike the SDK.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setShouldHideSystemUI(boolean hide) {
    }

    /**
     * Ads never stay on screen here, so there is never one to close.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheInterstitial(final String location) {
        final CBError.CBImpressionError error = loadError(location);
        post(() -> {
            if (error != null) {
                delegate.didFailToLoadInterstitial(location, error);
            } else if (delegate.shouldRequestInterstitial(location)) {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        final CBError.CBImpressionError error = loadError(location);
        post(() -> {
            if (error != null) {
                delegate.didFailToLoadRewardedVideo(location, error);
            } else {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    /**
     * Not cached: nothing happens, as the delegate has no show-failure callback.
     */
    public static void showInterstitial(final String location) {
        if (!interstitials.contains(location) || !delegate.shouldDisplayInterstitial(location)) {
            return;
        }
        interstitials.remove(location);
        post(() -> {
            delegate.didDisplayInterstitial(location);
            delegate.didDismissInterstitial(location);
        });
    }

    public static void showRewardedVideo(final String location) {
        if (!rewardedVideos.remove(location)) {
            return;
        }
        post(() -> {
            delegate.willDisplayVideo(location);
            // The reward is fixed at 1 and the video completes at once, with nothing played.
            delegate.didCompleteRewardedVideo(location, 1);
            delegate.didDismissRewardedVideo(location);
        });
    }

    private static CBError.CBImpressionError loadError(String location) {
        if (!started) {
            return CBError.CBImpressionError.SESSION_NOT_STARTED;
        }
        return location == null || location.isEmpty() ? CBError.CBImpressionError.INVALID_LOCATION : null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
