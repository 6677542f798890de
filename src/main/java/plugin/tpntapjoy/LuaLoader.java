package plugin.tpntapjoy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyLog;

import java.util.HashMap;
import java.util.Hashtable;

import plugin.tpnads.IncentivizedWrapper;
import plugin.tpnads.InterstitialWrapper;
import plugin.tpnads.TPNAdNetwork;
import plugin.tpnads.TPNIncentivizedNetwork;
import plugin.tpnads.TPNInterstitialNetwork;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

/**
 * Implements the Lua interface for the TPNTapjoy plugin.
 */
public class LuaLoader extends TPNAdNetwork
        implements TPNInterstitialNetwork, TPNIncentivizedNetwork {
    // Tag for adding to log outputs. Make it unique for simple filtering.
    public static final String TAG = "TPNTapjoy";

    // Reference to listener which receives messages regarding the state of Tapjoy interstitial ads
    private TJPlacementListener interstitialAdListener;
    // Reference to listener which receives messages regarding the state of Tapjoy interstitial videos
    private TJPlacementVideoListener interstitialAdVideoListener;
    // Reference to listener which receives messages regarding the state of Tapjoy rewarded ads
    private TJPlacementListener incentivizedAdListener;
    // Reference to listener which receives messages regarding the state of Tapjoy rewarded videos
    private TJPlacementVideoListener incentivizedAdVideoListener;
    // Whether the current rewarded video has earned a reward
    private boolean hasReward = false;
    private InterstitialWrapper interstitialWrapper;
    private IncentivizedWrapper incentivizedWrapper;

    /**
     * Placements by name. They are created in init and replaced on each cache call for that name.
     */
    private HashMap<String, TJPlacement> incentivizedAds;

    private HashMap<String, TJPlacement> interstitialAds;




    private void connectToTapjoy(final Activity activity, final String sdkKey) {
        // Connects with no extra flags.
        final Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        Tapjoy.connect(activity,sdkKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectFailure() {
                Log.d(TAG, "Tapjoy connect failed");
            }

            @Override
            public void onConnectSuccess() {
                Log.d(TAG, "Tapjoy connected successfully");
                // Placements cached while connecting are requested now.
                for (TJPlacement p : interstitialAds.values()) {
                    p.requestContent();
                }
                for (TJPlacement p : incentivizedAds.values()) {
                    p.requestContent();
                }
            }
        });
    }

    /**
     * The placement must have been cached first, because only cacheIncentivized fills this map.
     */
    private boolean hasIncentivizedReady(String placementName) {
        return incentivizedAds.get(placementName).isContentReady();
    }


    @Override
    protected void addWrappers()
    {
        interstitialWrapper = new InterstitialWrapper(this);
        wrappers.add(interstitialWrapper);
        incentivizedWrapper = new IncentivizedWrapper(this);
        wrappers.add(incentivizedWrapper);
    }

    @Override
    public void cacheIncentivized(@NonNull final String placementName) {
        // Sets the current activity before creating the placement that will show in it.
        Tapjoy.setActivity(TPNEnvironmentBase.getActivity().get());
        TJPlacement p = Tapjoy.getPlacement(placementName, this.incentivizedAdListener);
        p.setVideoListener(this.incentivizedAdVideoListener);
        // Replaces any earlier placement for this name, so later ready checks and shows use the
        // newest request.
        incentivizedAds.put(placementName, p);
        // The request is made on the UI thread. If Tapjoy has not connected yet, the placement is
        // reported unavailable, and it is requested once connecting succeeds.
        TPNEnvironmentBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Tapjoy.isConnected()) {
                    p.requestContent();
                } else {
                    Log.d(TAG, "Tapjoy SDK must finish connecting before requesting content.");
                    incentivizedWrapper.notifyAvailabilityChanged(placementName, false);
                }
            }
        });

    }
    @Override
    public void cacheInterstitial(String placementName) {
        Tapjoy.setActivity(TPNEnvironmentBase.getActivity().get());
        TJPlacement p = Tapjoy.getPlacement(placementName, this.interstitialAdListener);
        p.setVideoListener(this.interstitialAdVideoListener);
        interstitialAds.put(placementName, p);
        TPNEnvironmentBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Tapjoy.isConnected()) {
                    p.requestContent();
                } else {
                    Log.d(TAG, "Tapjoy SDK must finish connecting before requesting content.");
                    interstitialWrapper.notifyAvailabilityChanged(placementName, false);
                }
            }
        });

    }

    @Override
    public boolean hasInterstitialReady(String placementName) {
        // Like hasIncentivizedReady, this needs the name to have been cached first.
        return interstitialAds.get(placementName).isContentReady();

    }

    @Override
    protected void init(Bundle options) {
        incentivizedAds = new HashMap<>();
        interstitialAds = new HashMap<>();
        this.interstitialAdListener = new InterstitialAdListener();
        this.interstitialAdVideoListener = new InterstitialAdVideoListener();
        this.incentivizedAdListener = new IncentivizedAdListener();
        this.incentivizedAdVideoListener = new IncentivizedAdVideoListener();
        boolean hasUserConsent = options.getBoolean("hasUserConsent");
        // Tapjoy takes consent as the string "1" or "0".
        Tapjoy.setUserConsent(hasUserConsent ? "1" : "0");
        Tapjoy.subjectToGDPR(true);

        final String sdkKey = options.getString("sdkKey");
        // sdkKey is required. The exception comes after the maps and listeners are created but
        // before any connect is scheduled.
        if (sdkKey == null) {
            throw new RuntimeException("sdkKey must not be null");
        }
        // Connecting is scheduled on the UI thread and finishes later. Cache calls made right
        // after init may still see Tapjoy as not connected.
        TPNEnvironmentBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectToTapjoy(TPNEnvironmentBase.getActivity().get(), sdkKey);
            }
        });
    }

    @Override
    public void showIncentivized(@NonNull final String placementName) {
        // The flag is cleared before each show. If nothing is ready, a close with no reward is
        // reported at once, so the caller is not left waiting.
        hasReward = false;
        if (hasIncentivizedReady(placementName)) {
            incentivizedAds.get(placementName).showContent();

        } else {
            incentivizedWrapper.notifyClosed(placementName, hasReward);
        }
    }

    @Override
    public void showInterstitial(String placementName) {
        if (hasInterstitialReady(placementName)) {
            interstitialAds.get(placementName).showContent();
        } else {
            // An interstitial that is not ready is reported as closed right away.
            interstitialWrapper.notifyClosed(placementName);
        }
    }

    /**
     * Listener which implements callbacks for Tapjoy rewarded video events
     */
    private class IncentivizedAdVideoListener implements TJPlacementVideoListener {
        @Override
        public void onVideoStart(TJPlacement placement) {
            // Called when the video for the rewarded video ad starts playing
            TapjoyLog.i(TAG, "Incentivized video ad started");
        }

        @Override
        public void onVideoError(TJPlacement placement, String error) {
            // Called when the video for the rewarded video ad fails
            TapjoyLog.i(TAG, "Incentivized video ad failed -- error: " + error);
            hasReward = false;
            // A failed video marks the placement unavailable and grants no reward. The close is
            // reported when the content is dismissed.
            incentivizedWrapper.notifyAvailabilityChanged(placement.getName(), false);
        }

        @Override
        public void onVideoComplete(TJPlacement placement) {
            // Called when the video for the rewarded video ad completes; grants the reward
            TapjoyLog.i(TAG, "Incentivized video ad completed");
            // The reward and the close are both reported when the video completes. A dismiss
            // without a reward reports the close there.
            hasReward = true;
            incentivizedWrapper.notifyClosed(placement.getName(), hasReward);
        }
    }

    /**
     * Listener which implements callbacks for Tapjoy rewarded ad events
     */
    private class IncentivizedAdListener implements TJPlacementListener {
        @Override
        public void onRequestSuccess(TJPlacement placement) {
            // Called when the content request succeeds
            TapjoyLog.i(TAG, "Request succeed");

            // A successful request with no content is only logged. Availability is raised only by
            // onContentReady.
            if (!placement.isContentAvailable()) {
                // placement content is not available
                TapjoyLog.i(TAG, "No content available for placement " + placement.getName());
            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            // Called when the content request fails
            TapjoyLog.i(TAG, "Request failed -- error: " + error.message);
            incentivizedWrapper.notifyAvailabilityChanged(placement.getName(), false);
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            // Called when content is loaded and ready to be displayed
            TapjoyLog.i(TAG, "Incentivized Ad is loaded and ready to be displayed");
            incentivizedWrapper.notifyAvailabilityChanged(placement.getName(), true);

        }

        @Override
        public void onContentShow(TJPlacement placement) {
            // Called when content is being displayed
            TapjoyLog.i(TAG, "The content of Incentivized ad appeared");
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            // Called when content is being dismissed
            TapjoyLog.i(TAG, "The content of Incentivized ad disappeared");
            if (!hasReward) {
                incentivizedWrapper.notifyClosed(placement.getName(), false);
            }
        }

        @Override
        public void onClick(TJPlacement placement) {
            // Called when content is being clicked
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            // Called when an action happens that requires payment
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            // Called when an action happens that requires reward
        }
    }

    /**
     * Listener which implements callbacks for Tapjoy interstitial video events
     */
    private class InterstitialAdVideoListener implements TJPlacementVideoListener {
        @Override
        public void onVideoStart(TJPlacement placement) {
            // Called when the video for the interstitial ad starts playing
            TapjoyLog.i(TAG, "Interstitial video ad started");
        }

        @Override
        public void onVideoError(TJPlacement placement, String error) {
            // Called when the video for the interstitial ad fails
            TapjoyLog.i(TAG, "Interstitial video ad failed -- error: " + error);
            interstitialWrapper.notifyAvailabilityChanged(placement.getName(), false);
        }

        @Override
        public void onVideoComplete(TJPlacement placement) {
            // Called when the video for the interstitial ad completes
            TapjoyLog.i(TAG, "Interstitial video ad completed");
        }
    }
    /**
     * Listener which implements callbacks for Tapjoy interstitial ad events
     */
    private class InterstitialAdListener implements TJPlacementListener {
        @Override
        public void onRequestSuccess(TJPlacement placement) {
            // Called when the content request succeeds
            TapjoyLog.i(TAG, "Request succeed");
            if (!placement.isContentAvailable()) {
                // placement content is not available
                TapjoyLog.i(TAG, "No content available for placement " + placement.getName());
            }
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            // Called when the content request fails
            TapjoyLog.i(TAG, "Request failed -- error: " + error.message);
            interstitialWrapper.notifyAvailabilityChanged(placement.getName(), false);
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            // Called when content is loaded and ready to be displayed
            TapjoyLog.i(TAG, "Interstitial Ad is loaded and ready to be displayed");
            interstitialWrapper.notifyAvailabilityChanged(placement.getName(), true);
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            // Called when content is being displayed
            TapjoyLog.i(TAG, "The content of Interstitial ad appeared");
        }

        @Override
        public void onContentDismiss(TJPlacement placement) {
            // Called when content is being dismissed
            TapjoyLog.i(TAG, "The content of Interstitial ad disappeared");
            // For interstitials, the close is reported when the content is dismissed, not when the
            // video completes.
            interstitialWrapper.notifyClosed(placement.getName());
        }

        @Override
        public void onClick(TJPlacement placement) {
            // Called when content is being clicked
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            // Called when an action happens that requires payment
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            // Called when an action happens that requires reward
        }
    }
}
