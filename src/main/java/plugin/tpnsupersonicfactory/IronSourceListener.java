package plugin.tpnsupersonicfactory;

import android.os.Bundle;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.HashMap;

import plugin.tpnlibrarybase.TPNEnvironmentBase;

/**
 * One shared object, held statically by LuaLoader. It initializes the SDK once and sends the
 * SDK-wide callbacks to the AdNetwork that owns each instance id.
 */
public class IronSourceListener {
    private String mUserId;
    private String mAppKey;
    private boolean inited = false;
    private boolean hasUserConsent = false;

    /**
     * Holds both interstitial and rewarded instance ids in one map. If the same id is used for
     * both, one network receives both kinds of events.
     */
    private HashMap<String, AdNetwork> instancesMap = new HashMap<String, AdNetwork>();

    ISDemandOnlyInterstitialListener mInterstitialListener = new ISDemandOnlyInterstitialListener() {

        @Override
        public void onInterstitialAdClicked(String s) {
            // Every callback below is forwarded by looking up the instance id given by the SDK.
            instancesMap.get(s).onInterstitialAdClicked(s);
        }

        @Override
        public void onInterstitialAdClosed(String s) {
            instancesMap.get(s).onInterstitialAdClosed(s);
        }

        @Override
        public void onInterstitialAdLoadFailed(String s, IronSourceError ironSourceError) {
            instancesMap.get(s).onInterstitialAdLoadFailed(s, ironSourceError);
        }

        @Override
        public void onInterstitialAdOpened(String s) {
            instancesMap.get(s).onInterstitialAdOpened(s);
        }

        @Override
        public void onInterstitialAdReady(String s) {
            instancesMap.get(s).onInterstitialAdReady(s);
        }


        @Override
        public void onInterstitialAdShowFailed(String s, IronSourceError ironSourceError) {
            instancesMap.get(s).onInterstitialAdShowFailed(s, ironSourceError);
        }
    };

    ISDemandOnlyRewardedVideoListener mRewardedVideoListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdClicked(String s) {
            instancesMap.get(s).onRewardedVideoAdClicked(s);
        }

        @Override
        public void onRewardedVideoAdClosed(String s) {
            instancesMap.get(s).onRewardedVideoAdClosed(s);
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String s, IronSourceError ironSourceError) {
            instancesMap.get(s).onRewardedVideoAdLoadFailed(s, ironSourceError);
        }

        @Override
        public void onRewardedVideoAdLoadSuccess(String s) {
            instancesMap.get(s).onRewardedVideoAdLoadSuccess(s);
        }

        @Override
        public void onRewardedVideoAdOpened(String s) {
            instancesMap.get(s).onRewardedVideoAdOpened(s);
        }

        @Override
        public void onRewardedVideoAdRewarded(String s) {
            instancesMap.get(s).onRewardedVideoAdRewarded(s);
        }

        @Override
        public void onRewardedVideoAdShowFailed(String s, IronSourceError ironSourceError) {
            instancesMap.get(s).onRewardedVideoAdShowFailed(s, ironSourceError);
        }
    };

    private void init(Bundle options) {
        mUserId = options.getString("userId");
        mAppKey = options.getString("appKey");
        hasUserConsent = options.getBoolean("hasUserConsent");
        // Consent, listeners and user id are all set before initISDemandOnly; keep them before it.
        // ironSource expects consent to be given before initialization.
        IronSource.setConsent(hasUserConsent);
        IronSource.setISDemandOnlyRewardedVideoListener(mRewardedVideoListener);
        IronSource.setISDemandOnlyInterstitialListener(mInterstitialListener);
        IronSource.setUserId(mUserId);
        IronSource.initISDemandOnly(TPNEnvironmentBase.getActivity().get(), mAppKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        inited = true;
    }

    public void registerInstance(AdNetwork adNetwork, Bundle data) {
        // Runs only once. The first registering bundle decides the SDK settings.
        if (!inited) {
            init(data);
        }
        String instanceIdInterstitial = data.getString("instanceIdInterstitial");
        String instanceIdIncentivized = data.getString("instanceIdIncentivized");
        // The first registration wins. A later network with the same id does not take over that
        // id's callbacks.
        if (!instancesMap.containsKey(instanceIdInterstitial)) {
            instancesMap.put(instanceIdInterstitial, adNetwork);
        }
        if (!instancesMap.containsKey(instanceIdIncentivized)) {
            instancesMap.put(instanceIdIncentivized, adNetwork);
        }
    }
}
