/*
 * Connects the AppLovin SDK to the TPN ad-network plugin interface for interstitial and
 * incentivized ads, each keyed by a zone id. init applies the consent flag and obtains the SDK
 * instance that the cache and display calls then use, so it has to run first. A cache call asks
 * the SDK for an ad. Its load listener stores a successful result in a per-zone map and reports
 * availability through the wrappers created in addWrappers. A show call removes the ad from its
 * map, so each cached ad is shown at most once, and the display and reward listeners report
 * clicks, closes, the reward outcome and video start and end.
 */
package plugin.tpnapplovinfactory;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

import plugin.tpnads.IncentivizedWrapper;
import plugin.tpnads.InterstitialWrapper;
import plugin.tpnads.TPNAdNetwork;
import plugin.tpnads.TPNIncentivizedNetwork;
import plugin.tpnads.TPNInterstitialNetwork;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

public class AdNetwork extends TPNAdNetwork implements TPNInterstitialNetwork, TPNIncentivizedNetwork {

    private static final String TAG = "TPNAppLovin";
    private AppLovinSdk sdk;
    /**
     * Loaded interstitials per zone. adReceived puts an entry and showInterstitial removes it, so
     * a present entry means a loaded ad that has not been shown yet.
     */
    private HashMap<String, AppLovinAd> interstitialAds = new HashMap<>();
    /**
     * Incentivized objects per zone. They are put here only after their preload reports success,
     * so hasInterstitialReady-style checks on this map mean "loaded".
     */
    private HashMap<String, AppLovinIncentivizedInterstitial> incentivizedAds = new HashMap<>();
    private InterstitialWrapper interstitialWrapper;
    private IncentivizedWrapper incentivizedWrapper;

    /**
     * The wrappers are kept in fields as well as in the base list because the listeners below
     * report to them directly.
     */
    @Override
    protected void addWrappers() {
        wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
        wrappers.add(incentivizedWrapper = new IncentivizedWrapper(this));
    }

    @Override
    public void cacheIncentivized(@NonNull String zoneId) {
        Log.d(TAG, "cacheIncentivized for zoneId " + zoneId);
        // Caching again while a zone still holds an ad throws instead of overwriting it. A preload
        // that is still in flight is not in the map yet, so this check does not catch it.
        if (incentivizedAds.get(zoneId) != null) {
            throw new RuntimeException("Trying to cache an incentivized Ad for zoneId " + zoneId + ", but already had one.");
        }
        // The object is held only by the listener until the preload succeeds; it enters
        // incentivizedAds in IncentivizedVideoLoadListener.adReceived.
        AppLovinIncentivizedInterstitial incentivized = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
        IncentivizedVideoLoadListener listener = new IncentivizedVideoLoadListener(incentivized, zoneId);
        incentivized.preload(listener);
    }

    @Override
    public void cacheInterstitial(String zoneId) {
        Log.d(TAG, "cacheInterstitial for zoneId " + zoneId);
        if (interstitialAds.get(zoneId) != null) {
            throw new RuntimeException("Trying to cache an interstitial Ad for zoneId " + zoneId + ", but already had one.");
        }
        // sdk is assigned in init; before init this dereferences null and throws
        // NullPointerException. The result arrives asynchronously in InterstitialAdLoadListener.
        sdk.getAdService().loadNextAdForZoneId(zoneId, new InterstitialAdLoadListener(zoneId));
    }

    @Override
    public boolean hasInterstitialReady(String zoneId) {
        AppLovinAd ad = interstitialAds.get(zoneId);
        return ad != null;
    }

    @Override
    protected void init(Bundle bundle) {
        Activity activity = TPNEnvironmentBase.getActivity().get();
        AppLovinPrivacySettings.setHasUserConsent(bundle.getBoolean("hasUserConsent"), activity);
        AppLovinSdk.initializeSdk(activity);
        sdk = AppLovinSdk.getInstance(activity);
    }

    @Override
    public void showIncentivized(@NonNull String zoneId) {
        Log.d(TAG, "showIncentivized for zoneId " + zoneId);
        // The entry is removed before the readiness check, so a not-ready ad is dropped from the
        // map even though the call throws. A zone with nothing cached is reported as closed
        // without reward, so callers waiting for a close still get one.
        AppLovinIncentivizedInterstitial incentivized = incentivizedAds.remove(zoneId);
        if (incentivized != null) {
            if (!incentivized.isAdReadyToDisplay()) {
                throw new RuntimeException("Trying to display a not-ready incentivized Ad for zoneId " + zoneId);
            }
            IncentivizedShowListener listener = new IncentivizedShowListener(zoneId);
            // The same listener serves as reward listener and display listener, so the reward flag
            // it records is the one its own adHidden passes on.
            incentivized.show(TPNEnvironmentBase.getActivity().get(), listener, videoPlaybackListener, listener);
        } else {
            incentivizedWrapper.notifyClosed(zoneId, false);
        }
    }

    @Override
    public void showInterstitial(String zoneId) {
        Log.d(TAG, "showInterstitial for zoneId " + zoneId);
        AppLovinAd interstitial = interstitialAds.remove(zoneId);
        if (interstitial != null) {
            // The ad is already out of the map when the runnable is posted, so a second show for
            // the same zone before it displays is reported as closed.
            TPNEnvironmentBase.getActivity().runOnUiThread(new InterstitialDisplayRunnable(interstitial, zoneId));
        } else {
            interstitialWrapper.notifyClosed(zoneId);
        }
    }

    private class InterstitialAdLoadListener implements AppLovinAdLoadListener {

        private String zoneId;

        InterstitialAdLoadListener(String zoneId) {
            this.zoneId = zoneId;
        }

        @Override
        public void adReceived(AppLovinAd ad) {
            Log.d(TAG, "InterstitialAdLoadListener.adReceived for zoneId " + zoneId + " and ad " + ad);
            interstitialAds.put(zoneId, ad);
            interstitialWrapper.notifyAvailabilityChanged(zoneId, true);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.d(TAG, "InterstitialAdLoadListener.failedToReceiveAd for zoneId " + zoneId + " with errorCode " + errorCode);
            // Nothing is stored on failure, so the zone stays cacheable for another attempt.
            interstitialWrapper.notifyAvailabilityChanged(zoneId, false);
        }
    }

    private class InterstitialDisplayListener implements AppLovinAdDisplayListener, AppLovinAdClickListener {

        private String zoneId;

        InterstitialDisplayListener(String zoneId) {
            this.zoneId = zoneId;
        }

        @Override
        public void adClicked(AppLovinAd ad) {
            Log.d(TAG, "InterstitialDisplayListener.adClicked for zoneId " + zoneId + " and ad " + ad);
            interstitialWrapper.notifyClicked();
        }

        @Override
        public void adDisplayed(AppLovinAd ad) {
            Log.d(TAG, "InterstitialDisplayListener.adDisplayed for zoneId " + zoneId + " and ad " + ad);
            // nothing to do
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            Log.d(TAG, "InterstitialDisplayListener.adHidden for zoneId " + zoneId + " and ad " + ad);
            // Hiding is the only point at which a displayed interstitial is reported as closed.
            interstitialWrapper.notifyClosed(zoneId);
        }
    }

    private class IncentivizedShowListener implements AppLovinAdRewardListener, AppLovinAdDisplayListener {

        @NonNull
        private String zoneId;
        /**
         * Only userRewardVerified sets this to true. adHidden passes the current value, so a close
         * before verification, or after a decline, rejection or failed validation, gives no
         * reward.
         */
        private boolean shouldGiveReward = false;

        IncentivizedShowListener(String zoneId) {
            this.zoneId = zoneId;
        }

        @Override
        public void adDisplayed(AppLovinAd ad) {
            Log.d(TAG, "IncentivizedShowListener.adDisplayed for zoneId " + zoneId + " and ad " + ad);
            // nothing to do
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            Log.d(TAG, "IncentivizedShowListener.adHidden for zoneId " + zoneId + " and ad " + ad);
            incentivizedWrapper.notifyClosed(zoneId, shouldGiveReward);
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd ad) {
            Log.d(TAG, "IncentivizedShowListener.userDeclinedToViewAd for zoneId " + zoneId + " and ad " + ad);
            shouldGiveReward = false;
        }

        @Override
        public void userOverQuota(AppLovinAd ad, Map response) {
            Log.d(TAG, "IncentivizedShowListener.userOverQuota for zoneId " + zoneId + " and ad " + ad);
            shouldGiveReward = false;
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map response) {
            Log.d(TAG, "IncentivizedShowListener.userRewardRejected for zoneId " + zoneId + " and ad " + ad);
            shouldGiveReward = false;
        }

        @Override
        public void userRewardVerified(AppLovinAd ad, Map response) {
            Log.d(TAG, "IncentivizedShowListener.userRewardVerified for zoneId " + zoneId + " and ad " + ad);
            shouldGiveReward = true;
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int responseCode) {
            Log.d(TAG, "IncentivizedShowListener.validationRequestFailed for zoneId " + zoneId + " and ad " + ad + " with code " + responseCode);
            shouldGiveReward = false;
        }
    }

    /**
     * Shared by both ad types. It forwards to the base class without a zone id, so start and end
     * are not tied to a particular zone.
     */
    private AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            Log.d(TAG, "AppLovinAdVideoPlaybackListener.videoPlaybackBegan fo ad " + ad);
            notifyVideoStarted();
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            Log.d(TAG, "AppLovinAdVideoPlaybackListener.videoPlaybackEnded fo ad " + ad);
            notifyVideoEnded();
        }
    };

    /**
     * Builds a fresh dialog for each show on the UI thread and wires one
     * InterstitialDisplayListener as both display and click listener, so clicks and the close
     * report the same zone.
     */
    private class InterstitialDisplayRunnable implements Runnable {

        @NonNull
        private final AppLovinAd interstitial;
        @NonNull
        private String zoneId;

        InterstitialDisplayRunnable(@NonNull AppLovinAd interstitial, String zoneId) {
            this.interstitial = interstitial;
            this.zoneId = zoneId;
        }

        @Override
        public void run() {
            Log.d(TAG, "InterstitialDisplayRunnable.run for zoneId " + zoneId);
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(sdk, TPNEnvironmentBase.getActivity().get());
            dialog.setAdVideoPlaybackListener(videoPlaybackListener);
            InterstitialDisplayListener listener = new InterstitialDisplayListener(zoneId);
            dialog.setAdDisplayListener(listener);
            dialog.setAdClickListener(listener);
            dialog.showAndRender(interstitial);
        }
    }

    private class IncentivizedVideoLoadListener implements AppLovinAdLoadListener {

        /**
         * Set to null after the first load result, so any further callbacks to this listener
         * neither store nor notify again.
         */
        private AppLovinIncentivizedInterstitial incentivized;
        @NonNull
        private String zoneId;

        IncentivizedVideoLoadListener(@NonNull AppLovinIncentivizedInterstitial incentivized, String zoneId) {
            this.incentivized = incentivized;
            this.zoneId = zoneId;
        }

        @Override
        public void adReceived(AppLovinAd ad) {
            Log.i(TAG, "IncentivizedVideoLoadListener.adReceived for zoneId " + zoneId);
            // This is an identity comparison. A mismatch is only logged: the stored entry is still
            // the created object, not the received ad.
            if (ad != incentivized) {
                Log.e(TAG, "Expected " + incentivized + " got " + ad);
            }
            if (incentivized != null) {
                incentivizedAds.put(zoneId, incentivized);
                incentivizedWrapper.notifyAvailabilityChanged(zoneId, true);
                incentivized = null;
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.i(TAG, "IncentivizedVideoLoadListener.failedToReceiveAd for zoneId " + zoneId + " with code " + errorCode);
            if (incentivized != null) {
                incentivizedWrapper.notifyAvailabilityChanged(zoneId, false);
                incentivized = null;
            }
        }
    }
}
