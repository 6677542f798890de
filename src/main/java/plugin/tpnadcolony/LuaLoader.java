/*
 * Connects the AdColony SDK to the TPN ad framework for one interstitial zone and one rewarded
 * zone. init reads the app id and both zone ids from the bundle, then configures the SDK on the UI
 * thread with GDPR options. The cache methods request an ad for the matching zone through a
 * listener bound to the caller's screen name. Those listeners store the filled ad and a ready flag
 * in shared fields (ad/hasAd and rwAd/hasRewardedAd) and report availability, clicks and closes to
 * the wrappers, and the show methods read the same fields. Only one ad of each kind is held, so a
 * later fill replaces an earlier one; init must run before caching, because the zone ids are unset
 * until then.
 */
package plugin.tpnadcolony;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import plugin.tpnads.IncentivizedWrapper;
import plugin.tpnads.InterstitialWrapper;
import plugin.tpnads.TPNAdNetwork;
import plugin.tpnads.TPNIncentivizedNetwork;
import plugin.tpnads.TPNInterstitialNetwork;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

@SuppressWarnings("WeakerAccess, InnerClassMayBeStatic, unused")
public class LuaLoader extends TPNAdNetwork implements TPNInterstitialNetwork, TPNIncentivizedNetwork
{
    //<editor-fold desc="Log Tag">
    private String TAG = "TPNAdColony";
    //</editor-fold>

    private IncentivizedWrapper incentivizedWrapper;
    /**
     * Assigned in addWrappers and used by the listener classes to send every availability, click
     * and close event for their ad kind.
     */
    private InterstitialWrapper interstitialWrapper;

    //<editor-fold desc="Zone IDs and State">
    private String appId;
    /**
     * Read from the bundle in init. Bundle.getString yields null for a missing key, so an absent
     * key leaves the request for that zone without an id.
     */
    private String interstitialZoneID;
    private String rewardedZoneID;
    /**
     * Set to true only when an interstitial request is filled, and cleared on close, expiry or
     * no-fill. It is not tied to a screen, so one cached interstitial serves every screen.
     */
    private boolean hasAd = false;
    private boolean hasRewardedAd = false;
    //</editor-fold>

    private AdColonyInterstitial ad;
    /**
     * Set at the same time as hasRewardedAd, so it is non-null whenever that flag is true;
     * showIncentivized depends on this.
     */
    private AdColonyInterstitial rwAd;

    @Override
    protected void addWrappers()
    {
        // Each wrapper is both registered with the base class and kept in a field, so the
        // listeners can reach it directly.
        this.wrappers.add((interstitialWrapper = new InterstitialWrapper(this)));
        this.wrappers.add((incentivizedWrapper = new IncentivizedWrapper(this)));
    }

    @Override
    public void cacheIncentivized(@NonNull final String screen)
    {
        TPNEnvironmentBase.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The screen name travels into the listener, so every callback for this request
                // reports against the screen that asked for it. The listener also takes the reward.
                IncentivizedInterstitialListener listener = new IncentivizedInterstitialListener(screen);
                // This is a static setter, so each cacheIncentivized call replaces the reward
                // listener. The reward outcome is therefore reported for the screen of the most
                // recent rewarded request.
                AdColony.setRewardListener(listener);
                AdColony.requestInterstitial(rewardedZoneID, listener);
            }
        });
    }

    @Override
    public void cacheInterstitial(String screen)
    {
    	// Unlike the rewarded path, this request is not posted to the UI thread and runs on the
    	// caller's thread.
    	AdColony.requestInterstitial(interstitialZoneID, new InterstitialListener(screen));
    }

    @Override
    public boolean hasInterstitialReady(String screen)
    {
        // Ignores the screen argument and reports whether any interstitial is currently held.
        return hasAd;
    }

    @Override
    protected void init(Bundle bundle)
    {
        this.appId = bundle.getString("appId");
        this.interstitialZoneID = bundle.getString("interstitialZoneID");
        this.rewardedZoneID = bundle.getString("rewardedZoneID");
        final boolean hasUserConsent = bundle.getBoolean("hasUserConsent");
        TPNEnvironmentBase.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The boolean consent flag becomes the string "1" or "0", and GDPR is always
                // marked as required, whatever the consent value.
                AdColonyAppOptions options = new AdColonyAppOptions().setGDPRConsentString(hasUserConsent ? "1" : "0").setGDPRRequired(true);
                AdColony.configure(TPNEnvironmentBase.getActivity().get(), options, appId, rewardedZoneID, interstitialZoneID);
            }
        });
    }

    @Override
    public void onCreate() {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void showIncentivized(@NonNull String screen)
    {
        // With nothing cached, the caller gets an immediate unrewarded close and an availability
        // of false, so a pending show still receives a result.
        if (hasRewardedAd)
        {
            rwAd.show();
        }else {
            incentivizedWrapper.notifyClosed(screen, false);
            incentivizedWrapper.notifyAvailabilityChanged(screen, false);
        }
    }

    @Override
    public void showInterstitial(String screen) {
        // The empty case reports only a close; unlike showIncentivized, it sends no availability
        // change.
        if (hasInterstitialReady(screen))
        {
            ad.show();
        }else {
            interstitialWrapper.notifyClosed(screen);
        }
    }

    private class IncentivizedInterstitialListener extends BaseAdListener implements AdColonyRewardListener
    {
        private final String screen;

        IncentivizedInterstitialListener(String screen)
        {
            super("Incentivized" + screen);
            this.screen = screen;
        }

        @Override
        public void onClicked(AdColonyInterstitial ad)
        {
            super.onClicked(ad);
            incentivizedWrapper.notifyClicked(this.screen);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad)
        {
            super.onClosed(ad);
            // A close always reports false here. A granted reward reaches the wrapper only through
            // onReward, which passes the SDK's success flag.
            incentivizedWrapper.notifyClosed(this.screen, false);
            incentivizedWrapper.notifyAvailabilityChanged(this.screen, false);
            // Clearing the held ad ensures a later showIncentivized cannot replay an ad that has
            // already been shown.
            rwAd = null;
            hasRewardedAd = false;
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad)
        {
            super.onExpiring(ad);
            incentivizedWrapper.notifyAvailabilityChanged(this.screen, false);
            rwAd = null;
            hasRewardedAd = false;
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad)
        {
            super.onRequestFilled(ad);
            // Writes the shared outer field, so a new fill overwrites any rewarded ad that was
            // cached earlier and not yet shown.
            rwAd = ad;
            hasRewardedAd = true;
            incentivizedWrapper.notifyAvailabilityChanged(this.screen, true);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone)
        {
            super.onRequestNotFilled(zone);
            rwAd = null;
            hasRewardedAd = false;
            incentivizedWrapper.notifyAvailabilityChanged(this.screen, false);
        }

        @Override
        public void onReward(AdColonyReward adColonyReward)
        {
            // AdColonyReward.success() is passed through unchanged as the reward flag of the close
            // notification.
            incentivizedWrapper.notifyClosed(this.screen, adColonyReward.success());
        }
    }

    private class InterstitialListener extends BaseAdListener
    {
        private final String screen;

        InterstitialListener(String screen)
        {
            super("Interstitial " + screen);
            this.screen = screen;
        }

        @Override
        public void onClicked(AdColonyInterstitial ad)
        {
            super.onClicked(ad);
            // The interstitial wrapper's click notification takes no screen, unlike the rewarded
            // one.
            interstitialWrapper.notifyClicked();
        }

        @Override
        public void onClosed(AdColonyInterstitial ad)
        {
            super.onClosed(ad);
            interstitialWrapper.notifyClosed(screen);
            interstitialWrapper.notifyAvailabilityChanged(screen, false);
            hasAd = false;
            // The callback parameter named ad shadows the field, so the outer instance has to be
            // named explicitly to clear the cached ad.
            LuaLoader.this.ad = null;
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad)
        {
            super.onExpiring(ad);
            hasAd = false;
            LuaLoader.this.ad = null;
            interstitialWrapper.notifyAvailabilityChanged(screen, false);
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad)
        {
            super.onRequestFilled(ad);
            LuaLoader.this.ad = ad;
            hasAd = true;
            interstitialWrapper.notifyAvailabilityChanged(screen, true);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone)
        {
            super.onRequestNotFilled(zone);
            LuaLoader.this.ad = null;
            hasAd = false;
            interstitialWrapper.notifyAvailabilityChanged(screen, false);
        }
    }

    /**
     * Holds a log prefix and gives each interstitial callback a default that only logs under TAG.
     * The subclasses call super first and then update the shared state and wrappers.
     */
    private class BaseAdListener extends AdColonyInterstitialListener
    {
        private final String logPrefix;

        BaseAdListener(String logPrefix)
        {
            this.logPrefix = logPrefix;
        }

        /**
         * The only method that uses logPrefix; the default callbacks below log without it.
         */
        protected void log(String text)
        {
            Log.d(TAG, logPrefix + " " + text);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad)
        {
            Log.d(TAG, "onClicked");
        }

        @Override
        public void onClosed(AdColonyInterstitial ad)
        {
            Log.d(TAG, "onClosed");
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad)
        {
            Log.d(TAG, "onExpiring");
        }

        /**
         * In-app purchase events are accepted and ignored.
         */
        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type)
        {
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad)
        {
            Log.d(TAG, "onLeftApplication");
        }

        @Override
        public void onOpened(AdColonyInterstitial ad)
        {
            Log.d(TAG, "onOpened");
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial ad)
        {
            Log.d(TAG, "onRequestFilled");
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone)
        {
            Log.d(TAG, "onRequestNotFilled for zone " + zone.toString());
        }
    }
}
