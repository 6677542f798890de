/*
 * Tracks, for each placement, a cached banner view and whether the game wants it shown. showBanner
 * and hideBanner change that state on the UI thread. A show attaches the cached view, or asks the
 * provider once and marks the placement as pending. adViewCallback stores the arriving view and
 * attaches it only if the placement is still shown. onDestroy detaches every view and forgets all
 * state.
 */
package plugin.tpnads;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;

import plugin.tpnlibrarybase.TPNEnvironmentBase;

/**
 * Shows and hides each placement's banner at the bottom of the game activity. The first show of a
 * placement asks the provider for its view; a view that loads after its placement was hidden is
 * kept but not shown.
 */
public class BannerHelper
{
    @NonNull
    private final BannerProvider bannerProvider;

    /**
     * A placement maps to null while its view is being prepared.
     */
    private final HashMap<String, View> bannerViews = new HashMap<>();
    /**
     * Holds the placements the game last asked to show; hiding a placement removes it.
     */
    private final HashSet<String> shownPlacements = new HashSet<>();

    /**
     * The view is stored even when its placement is hidden, so a later show attaches it without a
     * new request.
     */
    private final AdViewCallback adViewCallback = new AdViewCallback()
    {
        @Override
        public void onAdViewLoaded(@NonNull String placementId, @NonNull View adView)
        {
            bannerViews.put(placementId, adView);

            if (shownPlacements.contains(placementId))
            {
                addToActivity(adView);
            }
        }
    };

    public BannerHelper(@NonNull BannerProvider bannerProvider)
    {
        this.bannerProvider = bannerProvider;
    }

    private static void addToActivity(View bannerView)
    {
        // The parent check keeps a view that is already attached from being added twice, and the
        // null check skips a pending placement.
        if (bannerView != null && bannerView.getParent() == null)
        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                 ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                 Gravity.BOTTOM);

            // Full width with bottom gravity places the banner along the bottom edge, over the
            // game's content.
            TPNEnvironmentBase.getActivity().get().addContentView(bannerView, layoutParams);
        }
    }

    private static void removeFromActivity(View bannerView)
    {
        // Null or detached views are skipped, so hiding a pending or never-shown placement leaves
        // the view hierarchy unchanged.
        if (bannerView != null && bannerView.getParent() != null)
        {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }

    public void hideBanner(@NonNull final String placementId)
    {
        TPNEnvironmentBase.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Once the placement is dropped from shownPlacements, a view still loading is not
                // attached when it arrives.
                shownPlacements.remove(placementId);
                removeFromActivity(bannerViews.get(placementId));
            }
        });
    }

    /**
     * Removes every banner; the next show prepares its view anew.
     */
    public void onDestroy()
    {
        // Pending placements map to null, which removeFromActivity skips.
        for (View bannerView : bannerViews.values())
        {
            removeFromActivity(bannerView);
        }

        bannerViews.clear();
        shownPlacements.clear();
    }

    public void showBanner(@NonNull final String placementId)
    {
        TPNEnvironmentBase.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                shownPlacements.add(placementId);

                // containsKey is also true for a pending placement, whose null view addToActivity
                // ignores, so a second show while loading sends no second request.
                if (bannerViews.containsKey(placementId))
                {
                    addToActivity(bannerViews.get(placementId));
                }
                else
                {
                    // The null entry marks the request as in flight until adViewCallback replaces
                    // it.
                    bannerViews.put(placementId, null);
                    bannerProvider.prepareBannerView(placementId, adViewCallback);
                }
            }
        });
    }
}
