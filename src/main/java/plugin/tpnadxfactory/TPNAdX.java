/*
 * Serves banners, interstitials and rewarded video through Google Mobile Ads. Banners are built on
 * demand by the BannerProvider inside bannerHelper. Interstitials and rewarded ads are each kept
 * in an AdObjectStorage and filled by a loader: interstitials through InterstitialAdapter,
 * rewarded ads through one reused RewardedVideoAd per placement. The show methods take the stored
 * object and show it. init must run first, because it creates the storages and loaders, starts
 * MobileAds and pushes GDPR consent to the AppLovin and InMobi mediation SDKs. onDestroy tears
 * down banners and rewarded instances and nulls the storages again.
 */
package plugin.tpnadxfactory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.ads.mediation.inmobi.InMobiConsent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import plugin.tpnads.AdObject;
import plugin.tpnads.AdObjectLoadedListener;
import plugin.tpnads.AdObjectLoader;
import plugin.tpnads.AdObjectStorage;
import plugin.tpnads.AdViewCallback;
import plugin.tpnads.BannerHelper;
import plugin.tpnads.BannerProvider;
import plugin.tpnads.BannerWrapper;
import plugin.tpnads.IncentivizedWrapper;
import plugin.tpnads.InterstitialWrapper;
import plugin.tpnads.TPNAdNetwork;
import plugin.tpnads.TPNIncentivizedNetwork;
import plugin.tpnads.TPNInterstitialNetwork;
import plugin.tpnlibrarybase.GameActivityInterface;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

public class TPNAdX extends TPNAdNetwork implements TPNInterstitialNetwork, TPNIncentivizedNetwork {
    private static final String TAG = "TPNAdX";
    /**
     * Read by every ad request built here. Until init copies the bundle value, requests are made
     * as if consent is absent.
     */
    private boolean hasUserConsent = false;

    @NonNull
    private final BannerHelper bannerHelper = new BannerHelper(new BannerProvider() {
        @Override
        public void prepareBannerView(@NonNull String placementId, @NonNull AdViewCallback callback) {
            PublisherAdView bannerView = new PublisherAdView(TPNEnvironmentBase.getActivity().get());
            bannerView.setAdSizes(AdSize.SMART_BANNER);
            bannerView.setAdUnitId(placementId);
            bannerView.setAdListener(new BannerListener(placementId, bannerView, callback));

            // Banners use a separate request builder from the interstitial and rewarded ads.
            bannerView.loadAd(AdxUtil.createAdRequestforBanner(hasUserConsent));
        }
    });

    /**
     * These four fields are null before init and again after onDestroy. The cache, show and
     * readiness methods dereference them, so those methods must only run between the two calls.
     */
    private AdObjectStorage interstitialAds = null;
    private InterstitialObjectLoader interstitialObjectLoader = null;
    private AdObjectStorage incentivizedAds = null;
    private IncentivizedObjectLoader incentivizedObjectLoader = null;

    @NonNull
    private final BannerWrapper bannerWrapper = new BannerWrapper(bannerHelper);
    @NonNull
    private final InterstitialWrapper interstitialWrapper = new InterstitialWrapper(this);
    @NonNull
    private final IncentivizedWrapper incentivizedWrapper = new IncentivizedWrapper(this);

    TPNAdX() {
    }

    @Override
    protected void addWrappers() {
        wrappers.add(bannerWrapper);
        wrappers.add(interstitialWrapper);
        wrappers.add(incentivizedWrapper);
    }

    @Override
    public void cacheIncentivized(@NonNull String placementId) {
        GameActivityInterface gameActivityInterface = TPNEnvironmentBase.getActivity();
        // Without a game activity, the request is dropped and no wrapper is notified.
        if (gameActivityInterface != null) {
            incentivizedAds.load(gameActivityInterface.get(), placementId, incentivizedObjectLoader);
        }
    }

    @Override
    public void cacheInterstitial(String placementId) {
        GameActivityInterface gameActivityInterface = TPNEnvironmentBase.getActivity();
        if (gameActivityInterface != null) {
            interstitialAds.load(gameActivityInterface.get(), placementId, interstitialObjectLoader);
        }
    }

    @Override
    public boolean hasInterstitialReady(String placementId) {
        return interstitialAds.isLoaded(placementId);
    }

    @Override
    protected void init(Bundle bundle) {
        interstitialAds = new AdObjectStorage(interstitialWrapper);
        interstitialObjectLoader = new InterstitialObjectLoader();
        incentivizedAds = new AdObjectStorage(incentivizedWrapper);
        incentivizedObjectLoader = new IncentivizedObjectLoader();

        GameActivityInterface gameActivityInterface = TPNEnvironmentBase.getActivity();
        // The activity may be null here, and it is passed on as is to the AppLovin privacy calls
        // below.
        Activity activity = gameActivityInterface != null ? gameActivityInterface.get() : null;
        if (gameActivityInterface != null) {
            MobileAds.initialize(gameActivityInterface.get(), bundle.getString("appId"));
        }

        //GDPR
        hasUserConsent = bundle.getBoolean("hasUserConsent");
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, activity);
        // The user is always flagged as age-restricted, independent of the bundle.
        AppLovinPrivacySettings.setIsAgeRestrictedUser(true, activity);
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", hasUserConsent);
            // The InMobi consent object carries the consent flag and marks GDPR as applicable. On
            // a JSONException the error is only printed, and the object is sent as built so far.
            consentObject.put("gdpr", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InMobiConsent.updateGDPRConsent(consentObject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerHelper.onDestroy();
        interstitialObjectLoader = null;
        interstitialAds = null;

        // Rewarded instances are destroyed only when both the loader and an activity exist. The
        // storage references are cleared either way.
        if (incentivizedObjectLoader != null) {
            GameActivityInterface gameActivityInterface = TPNEnvironmentBase.getActivity();
            if (gameActivityInterface != null) {
                incentivizedObjectLoader.destroy(gameActivityInterface.get());
            }
        }

        incentivizedObjectLoader = null;
        incentivizedAds = null;
    }

    @Override
    public void showIncentivized(@NonNull String placementId) {
        GameActivityInterface gameActivityInterface = TPNEnvironmentBase.getActivity();
        if (gameActivityInterface != null) {
            // The stored object is taken out of storage and shown directly, so each show needs an
            // earlier cacheIncentivized for this placement.
            AdObject ad = incentivizedAds.removeForShow(placementId);
            ad.show(gameActivityInterface.get());
        }
    }

    @Override
    public void showInterstitial(String placementId) {
        GameActivityInterface gameActivityInterface = TPNEnvironmentBase.getActivity();
        if (gameActivityInterface != null) {
            AdObject ad = interstitialAds.removeForShow(placementId);
            ad.show(gameActivityInterface.get());
        }
    }

    /**
     * Relays one banner view's lifecycle to bannerWrapper. The callback it holds lets the first
     * successful load hand the view back to BannerHelper.
     */
    private class BannerListener extends AdListener {
        @NonNull
        private String adUnit;
        View bannerView;
        AdViewCallback adViewCallback;

        private BannerListener(@NonNull String adUnit, @NonNull View bannerView, AdViewCallback callback) {
            this.adUnit = adUnit;
            this.bannerView = bannerView;
            this.adViewCallback = callback;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.d(TAG, "Banner onAdFailedToLoad: " + errorCode);
            bannerWrapper.notifyAvailabilityChanged(adUnit, false);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            Log.d(TAG, "Banner onAdImpression");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.d(TAG, "Banner onAdLoaded");
            // adViewCallback is non-null only until the first load. Clearing it means auto-refresh
            // loads neither hand the view back again nor repeat the availability notice.
            if (adViewCallback != null) {
                adViewCallback.onAdViewLoaded(adUnit, bannerView);
                adViewCallback = null;
                bannerWrapper.notifyAvailabilityChanged(adUnit, true);
            } else {
                Log.d(TAG, "Banner onAdLoaded auto-refresh");
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Log.d(TAG, "Banner onAdOpened");
            // Opening a banner counts as a click and also triggers notifyBlockInterface.
            bannerWrapper.notifyClicked();
            notifyBlockInterface();
        }
    }

    private class InterstitialObjectLoader implements AdObjectLoader {
        @Override
        public void loadAd(@NonNull Activity activity, @NonNull String placementId, @NonNull AdObjectLoadedListener resultListener) {
            InterstitialAdapter.load(activity, placementId, hasUserConsent, interstitialWrapper, resultListener);
        }
    }

    private class IncentivizedObjectLoader implements AdObjectLoader {
        @NonNull
        private final HashMap<String, RewardedVideoAd> cachedIncentivizedAds = new HashMap<String, RewardedVideoAd>();

        @NonNull
        private RewardedVideoAd getOrCreateRewardedVideoAd(@NonNull Activity activity, @NonNull String placementId) {
            RewardedVideoAd rewardedVideoAd = cachedIncentivizedAds.get(placementId);
            if (rewardedVideoAd == null) {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
                cachedIncentivizedAds.put(placementId, rewardedVideoAd);
            }

            return rewardedVideoAd;
        }

        void destroy(@NonNull Context context) {
            for (RewardedVideoAd rewardedVideoAd : cachedIncentivizedAds.values()) {
                rewardedVideoAd.destroy(context);
            }
        }

        @Override
        public void loadAd(@NonNull Activity activity,
                           @NonNull final String placementId,
                           @NonNull final AdObjectLoadedListener resultListener) {
            final RewardedVideoAd rewardedVideoAd = getOrCreateRewardedVideoAd(activity, placementId);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each load attaches a fresh IncentivizedAd listener. Callbacks for the reused
                    // instance therefore go to the latest request's resultListener and object.
                    rewardedVideoAd.setRewardedVideoAdListener(new IncentivizedAd(placementId, rewardedVideoAd, resultListener, incentivizedWrapper));
                    rewardedVideoAd.loadAd(placementId, AdxUtil.createAdRequest(hasUserConsent));
                }
            });
        }
    }

    private class IncentivizedAd implements RewardedVideoAdListener, AdObject {
        @NonNull
        private final RewardedVideoAd rewardedVideoAd;
        @NonNull
        private final AdObjectLoadedListener resultListener;
        @NonNull
        private final IncentivizedWrapper incentivizedWrapper;
        @NonNull
        private final String placementId;

        /**
         * Reset to false by show, set to true by onRewarded and read on close. For example, a
         * reward followed by a close reports true, while a close before any reward reports false.
         */
        private boolean giveReward;

        IncentivizedAd(@NonNull String placementId,
                       @NonNull RewardedVideoAd rewardedVideoAd,
                       @NonNull AdObjectLoadedListener resultListener,
                       IncentivizedWrapper wrapper) {
            this.placementId = placementId;
            this.rewardedVideoAd = rewardedVideoAd;
            this.resultListener = resultListener;
            this.incentivizedWrapper = wrapper;
        }

        @Override
        public void show(@NonNull Activity activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Resetting the flag first stops a reward from an earlier show of this object
                    // from carrying over into this one.
                    giveReward = false;
                    rewardedVideoAd.show();
                }
            });
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            giveReward = true;
            Log.d(TAG, "onRewarded! currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG, "onRewardedVideoAdClosed");
            incentivizedWrapper.notifyClosed(placementId, giveReward);
            notifyVideoEnded();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Log.d(TAG, "onRewardedVideoAdFailedToLoad, error: " + errorCode);
            resultListener.onAdObjectFailedToLoad();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Log.d(TAG, "onRewardedVideoAdLeftApplication");
            // As with interstitials, leaving the app is reported as a click for this placement.
            incentivizedWrapper.notifyClicked(placementId);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Log.d(TAG, "onRewardedVideoAdLoaded");
            // Passes itself as the AdObject, so a later show acts on the same RewardedVideoAd
            // instance that loaded.
            resultListener.onAdObjectLoaded(this);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG, "onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoCompleted() {
            Log.d(TAG, "onRewardedVideoCompleted");
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.d(TAG, "onRewardedVideoStarted");
            notifyVideoStarted();
        }
    }
}
