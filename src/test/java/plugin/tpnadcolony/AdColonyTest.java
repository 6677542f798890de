/*
 * Drives a module that is loaded directly with require, without a factory, so its events carry the
 * module path as their name. Each test starts from an init with zone ids and consent, then checks
 * the events that caching and showing produce.
 */
package plugin.tpnadcolony;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import plugin.tpnlibrarybase.GameTestBase;

public class AdColonyTest extends GameTestBase
{
    private static final String INTERSTITIAL = "name=plugin.tpnadcolony phase=%s placement=level-end type=interstitial";
    /**
     * The second %s holds an optional reward field with its trailing space, or stays empty. Fields
     * appear in key order, so reward sits between placement and type.
     */
    private static final String INCENTIVIZED = "name=plugin.tpnadcolony phase=%s placement=extra-life %stype=incentivized";

    @Before
    public void initAdColony()
    {
        initLibrary();
        lua("adcolony = require 'plugin.tpnadcolony'\n"
            + "adcolony.init({appId = 'app', interstitialZoneID = 'zone-i', rewardedZoneID = 'zone-r', hasUserConsent = true})");
    }

    @Test
    public void showsACachedInterstitialAndReportsItsClose()
    {
        lua("adcolony.cacheInterstitial('level-end')");
        idle();
        assertEquals(true, eval("adcolony.hasInterstitialReady('level-end')"));

        lua("adcolony.showInterstitial('level-end')");
        idle();

        // Caching reports the ad as available, and showing reports the close and then
        // unavailability.
        assertEquals(Arrays.asList("available=true " + String.format(INTERSTITIAL, "availabilityChanged"),
                                   String.format(INTERSTITIAL, "closed"),
                                   "available=false " + String.format(INTERSTITIAL, "availabilityChanged")),
                     events);
        assertEquals(false, eval("adcolony.hasInterstitialReady('level-end')"));
    }

    @Test
    public void rewardedShowReportsTheReward()
    {
        lua("adcolony.cacheIncentivized('extra-life')");
        idle();
        lua("adcolony.showIncentivized('extra-life')");
        idle();

        // The show raises two closed events, the rewarded one first and then an unrewarded one,
        // before the unavailability.
        assertEquals(Arrays.asList("available=true " + String.format(INCENTIVIZED, "availabilityChanged", ""),
                                   String.format(INCENTIVIZED, "closed", "reward=true "),
                                   String.format(INCENTIVIZED, "closed", "reward=false "),
                                   "available=false " + String.format(INCENTIVIZED, "availabilityChanged", "")),
                     events);
    }

    @Test
    public void rewardedShowWithNothingLoadedReportsAnUnrewardedClose()
    {
        // With nothing loaded, the unrewarded close and the unavailability both arrive at once,
        // with no idle needed.
        lua("adcolony.showIncentivized('extra-life')");

        assertEquals(Arrays.asList(String.format(INCENTIVIZED, "closed", "reward=false "),
                                   "available=false " + String.format(INCENTIVIZED, "availabilityChanged", "")),
                     events);
    }
}
