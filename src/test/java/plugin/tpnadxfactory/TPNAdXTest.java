/*
 * Drives TPNAdX networks made by the factory. The first new() in each test is named TPNAdX-0 and
 * is initialised without consent. The tests cover full-screen ads with their video events,
 * separate instances, banners in the activity's content view, a failed load, init without an
 * activity, and the request extras.
 */
package plugin.tpnadxfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import br.com.draderex.tpnlibrary.TPNEnvironment;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import plugin.tpnlibrarybase.GameTestBase;

public class TPNAdXTest extends GameTestBase
{
    @Before
    public void initAdX()
    {
        initLibrary();
        lua("adx = require('plugin.tpnadxfactory').new()\n"
            + "adx.init({appId = 'app', hasUserConsent = false})");
    }

    /**
     * Counts the PublisherAdView children of the content view, where shown banners appear.
     */
    private int bannersShown()
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int banners = 0;

        for (int i = 0; i < content.getChildCount(); i++)
        {
            if (content.getChildAt(i) instanceof PublisherAdView)
            {
                banners++;
            }
        }

        return banners;
    }

    @Test
    public void showsInterstitialsAndRewardedVideos()
    {
        lua("adx.cacheInterstitial('unit-i')\n"
            + "adx.cacheIncentivized('unit-r')");
        idle();
        assertEquals(true, eval("adx.hasInterstitialReady('unit-i')"));

        lua("adx.showInterstitial('unit-i')\n"
            + "adx.showIncentivized('unit-r')");
        idle();

        // Both caches report availability first. Showing makes both unavailable before the
        // interstitial's close. The rewarded close, with reward=true, falls between the video
        // started and ended events, which have type video and no placement.
        assertEquals(Arrays.asList("available=true name=TPNAdX-0 phase=availabilityChanged placement=unit-i type=interstitial",
                                   "available=true name=TPNAdX-0 phase=availabilityChanged placement=unit-r type=incentivized",
                                   "available=false name=TPNAdX-0 phase=availabilityChanged placement=unit-i type=interstitial",
                                   "available=false name=TPNAdX-0 phase=availabilityChanged placement=unit-r type=incentivized",
                                   "name=TPNAdX-0 phase=closed placement=unit-i type=interstitial",
                                   "name=TPNAdX-0 phase=started type=video",
                                   "name=TPNAdX-0 phase=closed placement=unit-r reward=true type=incentivized",
                                   "name=TPNAdX-0 phase=ended type=video"),
                     events);
        assertEquals(false, eval("adx.hasInterstitialReady('unit-i')"));
    }

    @Test
    public void eachNewNetworkHasItsOwnName()
    {
        // A second new() from the factory is named TPNAdX-1, and its init is accepted without
        // hasUserConsent.
        lua("second = require('plugin.tpnadxfactory').new()\n"
            + "second.init({appId = 'app'})\n"
            + "second.cacheInterstitial('unit-i')");
        idle();

        assertEquals(Arrays.asList("available=true name=TPNAdX-1 phase=availabilityChanged placement=unit-i type=interstitial"), events);
        // Caching on the second network leaves the first one not ready, so each instance keeps its
        // own state.
        assertEquals(false, eval("adx.hasInterstitialReady('unit-i')"));
    }

    @Test
    public void bannersAreShownHiddenAndRemovedWithTheActivity()
    {
        lua("adx.showBanner('unit-b')");
        idle();
        assertEquals(Arrays.asList("available=true name=TPNAdX-0 phase=availabilityChanged placement=unit-b type=banner"), events);
        assertEquals(1, bannersShown());

        lua("adx.hideBanner('unit-b')");
        // Hiding removes the banner view at once, without idling.
        assertEquals(0, bannersShown());

        lua("adx.showBanner('unit-b')");
        assertEquals(1, bannersShown());

        TPNEnvironment.notifyOnDestroy();
        // notifyOnDestroy removes the banner that is still shown.
        assertEquals(0, bannersShown());
    }

    @Test
    public void aFailedLoadReportsTheInterstitialUnavailable()
    {
        // The failed load is reported as availability false, with the unit id as its placement.
        lua("adx.cacheInterstitial('')");
        idle();

        assertEquals(Arrays.asList("available=false name=TPNAdX-0 phase=availabilityChanged placement= type=interstitial"), events);
        assertEquals(false, eval("adx.hasInterstitialReady('')"));
    }

    @Test
    public void initWithoutAnActivityTakesTheConsentSettings()
    {
        TPNEnvironment.setCurrentActivity(null);

        // The test passes if init runs through without an activity; no assertion follows.
        lua("require('plugin.tpnadxfactory').new().init({appId = 'app', hasUserConsent = true})");
    }

    @Test
    public void withoutConsentRequestsAskForNonPersonalisedAds()
    {
        // Only a request made without consent carries AdMob adapter extras, with npa set to "1".
        assertEquals("1", AdxUtil.createAdRequest(false).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertNull(AdxUtil.createAdRequest(true).getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
