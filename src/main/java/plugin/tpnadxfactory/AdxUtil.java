/*
 * Builds two kinds of ad request: a plain AdRequest, and a PublisherAdRequest for banners. When
 * consent is missing, both get the same non-personalised extras for the AdMob adapter.
 */
package plugin.tpnadxfactory;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/**
 * Ad requests for TPNAdX. Without the user's consent they ask for non-personalised ads.
 */
final class AdxUtil
{
    /**
     * The class holds only static helpers, so it can't be instantiated.
     */
    private AdxUtil() {}

    static AdRequest createAdRequest(boolean hasUserConsent)
    {
        AdRequest.Builder builder = new AdRequest.Builder();

        if (!hasUserConsent)
        {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedExtras());
        }

        return builder.build();
    }

    static PublisherAdRequest createAdRequestforBanner(boolean hasUserConsent)
    {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

        if (!hasUserConsent)
        {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, createNonPersonalizedExtras());
        }

        return builder.build();
    }

    private static Bundle createNonPersonalizedExtras()
    {
        Bundle extras = new Bundle();

        // Setting the npa extra to "1" is how the Mobile Ads SDK is asked, through the AdMob
        // adapter, for non-personalised ads.
        extras.putString("npa", "1");

        return extras;
    }
}
