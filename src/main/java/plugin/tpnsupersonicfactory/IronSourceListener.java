/*
 * Routes ironSource demand-only callbacks to the AdNetwork that owns each instance id, and
 * performs the one-time SDK setup. The first registerInstance call runs init with that network's
 * bundle, which sets consent, the user id and both callback listeners and then initializes the
 * interstitial and rewarded units. Later calls only add ids to the shared map. Each listener
 * method looks up the event's instance id in that map and calls the method of the same name on the
 * network it finds.
 */
package plugin.tpnsupersonicfactory;

import android.os.Bundle;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;

import plugin.tpnlibrarybase.TPNEnvironmentBase;

public class IronSourceListener {
    private String mUserId;
    private String mAppKey;
    /**
     * Guards init so that SDK setup runs once; the settings in later bundles are ignored.
     */
    private boolean inited = false;
    private boolean hasUserConsent = false;

    /**
     * Interstitial and rewarded ids share this one map, keyed by instance id.
     */
    private HashMap<String, AdNetwork> instancesMap = new HashMap<String, AdNetwork>();

    ISDemandOnlyInterstitialListener mInterstitialListener = new ISDemandOnlyInterstitialListener() {

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            // Every event id must have been registered through registerInstance; otherwise get
            // returns null.
            instancesMap.get(instanceId).onInterstitialAdClicked(instanceId);
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            instancesMap.get(instanceId).onInterstitialAdClosed(instanceId);
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            instancesMap.get(instanceId).onInterstitialAdLoadFailed(instanceId, ironSourceError);
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            instancesMap.get(instanceId).onInterstitialAdOpened(instanceId);
        }

        @Override
        public void onInterstitialAdReady(String instanceId) {
            instancesMap.get(instanceId).onInterstitialAdReady(instanceId);
        }


        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            instancesMap.get(instanceId).onInterstitialAdShowFailed(instanceId, ironSourceError);
        }
    };

    /**
     * Rewarded events, including the reward grant, are routed the same way; AdNetwork holds the
     * reward flag until the close arrives.
     */
    ISDemandOnlyRewardedVideoListener mRewardedVideoListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            instancesMap.get(instanceId).onRewardedVideoAdClicked(instanceId);
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            instancesMap.get(instanceId).onRewardedVideoAdClosed(instanceId);
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            instancesMap.get(instanceId).onRewardedVideoAdLoadFailed(instanceId, ironSourceError);
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            instancesMap.get(instanceId).onRewardedVideoAdLoadSuccess(instanceId);
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            instancesMap.get(instanceId).onRewardedVideoAdOpened(instanceId);
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            instancesMap.get(instanceId).onRewardedVideoAdRewarded(instanceId);
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            instancesMap.get(instanceId).onRewardedVideoAdShowFailed(instanceId, ironSourceError);
        }
    };

    private void init(Bundle options) {
        mUserId = options.getString("userId");
        mAppKey = options.getString("appKey");
        hasUserConsent = options.getBoolean("hasUserConsent");
        // Consent, both listeners and the user id are all set before initISDemandOnly, so the SDK
        // starts with them in place.
        IronSource.setConsent(hasUserConsent);
        IronSource.setISDemandOnlyRewardedVideoListener(mRewardedVideoListener);
        IronSource.setISDemandOnlyInterstitialListener(mInterstitialListener);
        IronSource.setUserId(mUserId);
        // Only the interstitial and rewarded video units are initialized, using the activity held
        // by TPNEnvironmentBase.
        IronSource.initISDemandOnly(TPNEnvironmentBase.getActivity().get(), mAppKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        inited = true;
    }

    public void registerInstance(AdNetwork adNetwork, Bundle data) {
        if (!inited) {
            // Init uses this call's bundle, so the first registered network's appKey, userId and
            // hasUserConsent apply to all networks.
            init(data);
        }
        String instanceIdInterstitial = data.getString("instanceIdInterstitial");
        String instanceIdIncentivized = data.getString("instanceIdIncentivized");
        // An id that is already present keeps its first network: a second AdNetwork with the same
        // interstitial id receives no interstitial callbacks.
        if (!instancesMap.containsKey(instanceIdInterstitial)) {
            instancesMap.put(instanceIdInterstitial, adNetwork);
        }
        if (!instancesMap.containsKey(instanceIdIncentivized)) {
            instancesMap.put(instanceIdIncentivized, adNetwork);
        }
    }
}
