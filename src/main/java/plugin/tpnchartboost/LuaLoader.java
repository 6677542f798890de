/*
 * Connects the Chartboost SDK to the TPN ad-network interface for interstitials and rewarded
 * videos, identified by location strings. init starts the SDK on the UI thread and then sets
 * initCalled and runs the cache requests that were queued before that point. After that,
 * runAfterInit posts requests straight to the UI thread. Activity lifecycle and back-key calls are
 * forwarded to the SDK. A single delegate turns SDK events into wrapper notifications and uses
 * shared flags to hold the reward result and a pending video-ended notice until the ad is
 * dismissed.
 */
package plugin.tpnchartboost;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;

import plugin.tpnads.IncentivizedWrapper;
import plugin.tpnads.InterstitialWrapper;
import plugin.tpnads.TPNAdNetwork;
import plugin.tpnads.TPNIncentivizedNetwork;
import plugin.tpnads.TPNInterstitialNetwork;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

public class LuaLoader extends TPNAdNetwork implements TPNInterstitialNetwork, TPNIncentivizedNetwork {
    private static final String TAG = "TPNChartboost";
    /**
     * Written together with queuedRunnables under this object's monitor, both in runAfterInit and
     * in the block inside init.
     */
    private boolean initCalled = false;
    private boolean giveReward = false;
    private boolean shouldNotifyVideoEnded = false;
    /**
     * Holds requests made before init. They run in insertion order inside init's synchronized
     * block and are then cleared.
     */
    private ArrayList<Runnable> queuedRunnables = new ArrayList<>();
    private InterstitialWrapper interstitialWrapper;
    private IncentivizedWrapper incentivizedWrapper;

    /**
     * Synchronized together with the block in init, so a runnable cannot be added after the queue
     * has been drained, where it would never run.
     */
    private synchronized void runAfterInit(Runnable runnable) {
        if (initCalled) {
            TPNEnvironmentBase.runOnUiThread(runnable);
        } else {
            queuedRunnables.add(runnable);
        }
    }

    @Override
    protected void addWrappers() {
        // add the two wrappers here
        wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
        wrappers.add(incentivizedWrapper = new IncentivizedWrapper(this));
    }

    @Override
    protected void backKeyPressed() {
        // Forwarded so the SDK can react to the back key while one of its ads is on screen.
        Chartboost.onBackPressed();
    }

    @Override
    public void cacheIncentivized(@NonNull final String location) {
        // Deferred until init has started the SDK; before that the request waits in
        // queuedRunnables.
        runAfterInit(new Runnable() {
            @Override
            public void run() {
                Chartboost.cacheRewardedVideo(location);
            }
        });
    }

    @Override
    public void cacheInterstitial(final String screen) {
        runAfterInit(new Runnable() {
            @Override
            public void run() {
                Chartboost.cacheInterstitial(screen);
            }
        });
    }

    public boolean hasIncentivizedInterstitialReady() {
        // Checks the fixed location "RewardedVideo", not one given by the caller, and returns
        // false before init.
        return initCalled && Chartboost.hasRewardedVideo("RewardedVideo");
    }

    @Override
    public boolean hasInterstitialReady(String screen) {
        // Unlike the rewarded check, this is not gated on initCalled.
        return Chartboost.hasInterstitial(screen);
    }

    @Override
    protected void init(final Bundle bundle) {
        // Read on the calling thread before posting. Missing keys give null strings and a false
        // consent flag.
        final String appId = bundle.getString("appId");
        final String appSig = bundle.getString("appSignature");
        final boolean hasUserConsent = bundle.getBoolean("hasUserConsent");
        TPNEnvironmentBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = TPNEnvironmentBase.getActivity().get();
                // Consent is set before startWithAppId. The delegate is registered right after
                // start so that cache events from the flushed queue reach the wrappers.
                Chartboost.setPIDataUseConsent(activity,
                                               hasUserConsent ?
                                               Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL :
                                               Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);
                Chartboost.startWithAppId(activity, appId, appSig);
                Chartboost.setDelegate(delegate);
                Chartboost.onCreate(activity);
                Chartboost.onStart(activity);
                Chartboost.setShouldHideSystemUI(false);
                synchronized (LuaLoader.this) {
                    // The queued runnables are run directly rather than posted, because this code
                    // is already on the UI thread.
                    initCalled = true;
                    // call the queued runnables
                    for (Runnable r : queuedRunnables) {
                        r.run();
                    }
                    queuedRunnables.clear();
                }
            }
        });
    }

    @Override
    public void onCreate() {
        Chartboost.onCreate(TPNEnvironmentBase.getActivity().get());
    }

    @Override
    public void onDestroy() {
        Chartboost.onDestroy(TPNEnvironmentBase.getActivity().get());
    }

    @Override
    public void onPause() {
        Chartboost.onPause(TPNEnvironmentBase.getActivity().get());
    }

    @Override
    public void onResume() {
        Chartboost.onResume(TPNEnvironmentBase.getActivity().get());
    }

    @Override
    public void onStart() {
        Chartboost.onStart(TPNEnvironmentBase.getActivity().get());
    }

    @Override
    public void onStop() {
        Chartboost.onStop(TPNEnvironmentBase.getActivity().get());
    }

    @Override
    public void showIncentivized(@NonNull final String location) {
        // Not gated on init or availability, unlike showInterstitial.
        TPNEnvironmentBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chartboost.showRewardedVideo(location);
            }
        });
    }

    @Override
    public void showInterstitial(final String screen) {
        TPNEnvironmentBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked when the runnable runs on the UI thread, not when it is
                // posted. If no ad is ready, the interstitial is reported as closed so the caller
                // still receives a close.
                if (Chartboost.hasInterstitial(screen)) {
                    Chartboost.showInterstitial(screen);
                } else {
                    // nothing to show; report the interstitial as closed
                    interstitialWrapper.notifyClosed(screen);
                }
            }
        });
    }

    private ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            interstitialWrapper.notifyAvailabilityChanged(location, true);
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            incentivizedWrapper.notifyAvailabilityChanged(location, true);
        }

        @Override
        public void didClickInterstitial(String location) {
            interstitialWrapper.notifyClicked();
        }

        @Override
        public void didClickRewardedVideo(String location) {
            incentivizedWrapper.notifyClicked(location);
            // there is no reward on "click"
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // don't give reward here
            // reward is only given on Dismiss
            giveReward = true;
        }

        @Override
        public void didDismissInterstitial(String location) {
            interstitialWrapper.notifyClosed(location);
            // willDisplayVideo sets this flag, so video-ended is sent once on dismiss and only for
            // ads that started a video. Resetting it keeps the next non-video ad from sending a
            // stale end.
            if (shouldNotifyVideoEnded) {
                notifyVideoEnded();
            }
            shouldNotifyVideoEnded = false;
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            incentivizedWrapper.notifyClosed(location, giveReward);
            // Reset after notifying so that a reward earned for one video does not carry over to
            // the next dismissal.
            giveReward = false;
            if (shouldNotifyVideoEnded) {
                notifyVideoEnded();
            }
            shouldNotifyVideoEnded = false;
        }

        @Override
        public void didDisplayInterstitial(String location) {
            // nothing to do
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            Log.d(TAG, String.format("didFailToLoadInterstitial error: %s", error));
            Log.d(TAG, "remember that if restrictDataCollection is true, Chartboost won't show any ads, even test ads");
            interstitialWrapper.notifyAvailabilityChanged(location, false);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            Log.d(TAG, String.format("didFailToLoadRewardedVideo error: %s", error));
            Log.d(TAG, "remember that if restrictDataCollection is true, Chartboost won't show any ads, even test ads");
            incentivizedWrapper.notifyAvailabilityChanged(location, false);
        }

        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
            // nothing to do
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            // Every display and request the SDK asks about is allowed.
            return true;
        }

        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }

        @Override
        public void willDisplayVideo(String location) {
            notifyVideoStarted();
            shouldNotifyVideoEnded = true;
        }
    };
}
