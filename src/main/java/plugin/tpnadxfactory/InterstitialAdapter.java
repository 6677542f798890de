/*
 * Adapts a Google Mobile Ads InterstitialAd to the TPN AdObject contract. load creates the ad for
 * an ad unit, attaches a new adapter as its listener and starts loading on the UI thread. The
 * adapter then reports the load result to the given AdObjectLoadedListener, passing itself as the
 * loaded object, and reports closes and clicks to the InterstitialWrapper. show displays the ad on
 * the UI thread.
 */
package plugin.tpnadxfactory;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import plugin.tpnads.AdObject;
import plugin.tpnads.AdObjectLoadedListener;
import plugin.tpnads.InterstitialWrapper;

class InterstitialAdapter extends AdListener implements AdObject
{
    @NonNull
    private final InterstitialAd view;

    @NonNull
    private final AdObjectLoadedListener loadListener;

    @NonNull
    private final InterstitialWrapper interstitialWrapper;

    /**
     * The constructor is private, so instances come only from load, already attached as the
     * listener of their own ad.
     */
    private InterstitialAdapter(@NonNull InterstitialAd view,
                                @NonNull AdObjectLoadedListener loadListener,
                                @NonNull InterstitialWrapper interstitialWrapper)
    {
        this.view = view;
        this.loadListener = loadListener;
        this.interstitialWrapper = interstitialWrapper;
    }

    /**
     * Load an Interstitial Ad.
     * {@link AdObjectLoadedListener#onAdObjectLoaded} or {@link AdObjectLoadedListener#onAdObjectFailedToLoad}
     *
     * @param activity          Activity
     * @param adUnitId          key for Ad requests
     * @param hasUserConsent    consent flag for GDPR
     * @param wrapper           wrapper for ad reporting
     * @param listener          listener for onAdObjectLoaded or onAdObjectFailedToLoad
     */
    public static void load(@NonNull Activity activity,
                            @NonNull String adUnitId,
                            boolean hasUserConsent,
                            @NonNull InterstitialWrapper wrapper,
                            @NonNull AdObjectLoadedListener listener)
    {
        InterstitialAd view = new InterstitialAd(activity);
        view.setAdUnitId(adUnitId);
        // The listener is attached before loadAd is posted, so the load callbacks always reach
        // this adapter.
        view.setAdListener(new InterstitialAdapter(view, listener, wrapper));
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                view.loadAd(AdxUtil.createAdRequest(hasUserConsent));
            }
        });
    }

    @Override
    public void onAdClosed()
    {
        super.onAdClosed();
        Log.d("AdX", "Interstitial onAdClosed");
        // The ad unit id doubles as the placement key, matching the placementId the loader
        // received.
        interstitialWrapper.notifyClosed(view.getAdUnitId());
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        super.onAdFailedToLoad(errorCode);
        Log.d("AdX", "Interstitial onAdFailedToLoad, error code:" + errorCode);
        // A failed load is reported only to the load listener. The wrapper hears nothing, and the
        // storage that owns the listener decides what follows.
        loadListener.onAdObjectFailedToLoad();
    }

    @Override
    public void onAdLeftApplication()
    {
        Log.d("AdX", "Interstitial onAdLeftApplication");
        // Leaving the app is the only event counted as a click; onAdOpened only logs.
        interstitialWrapper.notifyClicked();
    }

    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();
        Log.d("AdX", "Interstitial onAdLoaded");
        loadListener.onAdObjectLoaded(this);
    }

    @Override
    public void onAdOpened()
    {
        Log.d("AdX", "Interstitial onAdOpened");
    }

    @Override
    public void show(@NonNull Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // show does not check whether the load finished; callers get this object only
                // through onAdObjectLoaded.
                view.show();
            }
        });
    }
}
