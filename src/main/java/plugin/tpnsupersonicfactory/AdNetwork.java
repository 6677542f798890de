/*
 * Adapts the ironSource demand-only SDK to the plugin's ad-network base class, for one
 * interstitial instance and one rewarded video instance. init reads both instance ids from the
 * setup bundle and registers this object with the shared IronSourceListener, which then forwards
 * SDK callbacks here by instance id. Cache, readiness and show calls go straight to the static
 * IronSource API with those ids. The forwarded callbacks report availability, clicks, closes and
 * failures through the two wrappers built in addWrappers. A reward flag is kept between the
 * rewarded callbacks so that it can be reported when the ad closes.
 */
package plugin.tpnsupersonicfactory;

import android.os.Bundle;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import plugin.tpnads.IncentivizedInterstitialWrapper;
import plugin.tpnads.InterstitialWrapper;
import plugin.tpnads.TPNAdNetwork;
import plugin.tpnads.TPNIncentivizedInterstitialNetwork;
import plugin.tpnads.TPNInterstitialNetwork;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

public class AdNetwork extends TPNAdNetwork
        implements TPNInterstitialNetwork, TPNIncentivizedInterstitialNetwork {
    private IncentivizedInterstitialWrapper incentivizedInterstitialWrapper;
    private InterstitialWrapper interstitialWrapper;
    /**
     * mUserId and mAppKey are only logged here; the listener reads the same bundle keys for SDK
     * setup.
     */
    private String mUserId;
    private String mAppKey;
    private String mInstanceIdInterstitial;
    private String mInstanceIdIncentivized;
    /**
     * Cleared when a rewarded show starts, fails or closes, so each close reports only a reward
     * earned during that view.
     */
    private boolean hasReward = false;

    @Override
    protected void addWrappers() {
        // The callbacks below dereference both wrapper fields, so addWrappers must have run before
        // the SDK forwards any event.
        interstitialWrapper = new InterstitialWrapper(this);
        wrappers.add(interstitialWrapper);
        incentivizedInterstitialWrapper = new IncentivizedInterstitialWrapper(this);
        wrappers.add(incentivizedInterstitialWrapper);
    }

    @Override
    public void cacheIncentivizedInterstitial() {
        Log.d("TPSupersonic", "cacheIncentivizedInterstitial");
        // The result arrives later through onRewardedVideoAdLoadSuccess or
        // onRewardedVideoAdLoadFailed.
        IronSource.loadISDemandOnlyRewardedVideo(mInstanceIdIncentivized);
    }

    @Override
    public void cacheInterstitial(String placementName) {
        Log.d("TPSupersonic", "cacheInterstitial");
        // placementName is ignored and the configured interstitial instance id is loaded; the
        // result arrives through onInterstitialAdReady or onInterstitialAdLoadFailed.
        IronSource.loadISDemandOnlyInterstitial(mInstanceIdInterstitial);
    }

    @Override
    public boolean hasIncentivizedInterstitialReady() {
        return IronSource.isISDemandOnlyRewardedVideoAvailable(mInstanceIdIncentivized);
    }

    @Override
    public boolean hasInterstitialReady(String placementName) {
        Log.d("TPSupersonic", "hasInterstitialReady");
        return IronSource.isISDemandOnlyInterstitialReady(mInstanceIdInterstitial);
    }

    @Override
    protected void init(Bundle data) {
        mUserId = data.getString("userId");
        mAppKey = data.getString("appKey");
        mInstanceIdInterstitial = data.getString("instanceIdInterstitial");
        mInstanceIdIncentivized = data.getString("instanceIdIncentivized");

        // The first registration also performs the one-time SDK setup, taking appKey, userId and
        // hasUserConsent from this same bundle.
        LuaLoader.getIronSourceListener().registerInstance(this, data);
        Log.d("TPSupersonic", "userid: " + mUserId
                + " mAppKey: " + mAppKey
                + "instanceIdInterstitial: " + mInstanceIdInterstitial
                + "instanceIdIncentivized: " + mInstanceIdIncentivized);
    }

    // callback ------------------------------------------------------------------------------------
    public void onInterstitialAdClicked(String instanceId) {
        // The instanceId parameters are not consulted here, because IronSourceListener has already
        // routed the event to the network that registered that id.
        interstitialWrapper.notifyClicked();
        Log.d("Supersonic", "onInterstitialAdClicked");
    }

    public void onInterstitialAdClosed(String instanceId) {
        interstitialWrapper.notifyInterstitialClosed();
        Log.d("Supersonic", "onInterstitialAdClosed");
    }

    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        // Availability is reported with a null placement, which matches cacheInterstitial ignoring
        // placement names.
        interstitialWrapper.notifyAvailabilityChanged(null, false);
        Log.d("Supersonic", "onInterstitialAdLoadFailed: " + ironSourceError.toString());
    }

    public void onInterstitialAdOpened(String instanceId) {
        Log.d("Supersonic", "onInterstitialAdOpened");
    }

    public void onInterstitialAdReady(String instanceId) {
        interstitialWrapper.notifyAvailabilityChanged(null, true);
        Log.d("Supersonic", "onInterstitialAdReady");
    }

    public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        // A failed show is reported as a close, so the interstitial wrapper sees the show as
        // ended.
        interstitialWrapper.notifyInterstitialClosed();
        Log.d("Supersonic", "onInterstitialAdShowFailed: " + ironSourceError.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The SDK is told about pause and resume with the current activity held by
        // TPNEnvironmentBase.
        IronSource.onPause(TPNEnvironmentBase.getActivity().get());
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(TPNEnvironmentBase.getActivity().get());
    }

    public void onRewardedVideoAdClicked(String instanceId) {
        incentivizedInterstitialWrapper.notifyClicked();
        Log.d("Supersonic", "onRewardedVideoAdClicked");
    }

    public void onRewardedVideoAdClosed(String instanceId) {
        // The flag is reported before it is reset: Rewarded then Closed reports true, and Closed
        // alone reports false.
        incentivizedInterstitialWrapper.notifyClosed(hasReward);
        hasReward = false;
        Log.d("Supersonic", "onRewardedVideoAdClosed");
    }

    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        incentivizedInterstitialWrapper.notifyAvailabilityChanged(false);
        Log.d("Supersonic", "onRewardedVideoAdLoadFailed: " + ironSourceError);
    }

    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        incentivizedInterstitialWrapper.notifyAvailabilityChanged(true);
        Log.d("Supersonic", "onRewardedVideoAdLoadSuccess ad instance: " + instanceId + "my instance " + mInstanceIdIncentivized);
    }

    public void onRewardedVideoAdOpened(String instanceId) {
        // Opening marks the unit unavailable; only onRewardedVideoAdLoadSuccess, after another
        // cache call, reports it available again.
        incentivizedInterstitialWrapper.notifyAvailabilityChanged(false);
        Log.d("Supersonic", "onRewardedVideoAdOpened");
    }

    // Remembers the reward so it can be reported when the ad closes.
    public void onRewardedVideoAdRewarded(String instanceId) {
        hasReward = true;
        Log.d("Supersonic", "onRewardedVideoAdRewarded");
    }

    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        hasReward = false;
        // Clears any reward and reports a failure rather than a close.
        incentivizedInterstitialWrapper.notifyFailed();
        Log.d("Supersonic", "onRewardedVideoAdShowFailed: " + ironSourceError);
    }

    // show ----------------------------------------------------------------------------------------
    @Override
    public void showIncentivizedInterstitial() {
        // When nothing is loaded, the call only logs and no wrapper is notified.
        if (hasIncentivizedInterstitialReady()) {
            Log.d("TPSupersonic", "showIncentivizedInterstitial");
            hasReward = false;
            IronSource.showISDemandOnlyRewardedVideo(mInstanceIdIncentivized);
        } else {
            Log.d("TPSupersonic", "showIncentivizedInterstitial failed");
        }
    }

    @Override
    public void showInterstitial(String placementName) {
        if (hasInterstitialReady(placementName)) {
            Log.d("TPSupersonic", "showInterstitial");
            IronSource.showISDemandOnlyInterstitial(mInstanceIdInterstitial);
        } else {
            Log.d("Supersonic", "showInterstitial failed");
        }
    }
}
