/*
 * Drives the AppLovin factory plug-in from Lua and checks the events it reports through the
 * listener that GameTestBase installs. Each test starts with one instance that has cached the
 * interstitial zone zone-i and the rewarded zone zone-r. The tests compare the recorded event
 * strings, whose fields are sorted by key, so each expected string lists available, name, phase,
 * placement, reward and type in that order.
 */
package plugin.tpnapplovinfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import plugin.tpnlibrarybase.GameTestBase;

public class AppLovinTest extends GameTestBase
{
    @Before
    public void initAppLovin()
    {
        // The library listener must be in place before the caches run, or their availability
        // events would never reach events.
        initLibrary();
        lua("applovin = require('plugin.tpnapplovinfactory').new()\n"
            + "applovin.init({hasUserConsent = true})\n"
            + "applovin.cacheInterstitial('zone-i')\n"
            + "applovin.cacheIncentivized('zone-r')");
        // Runs the posted main-looper tasks so both caches finish during setup; their availability
        // events are already recorded when each test starts.
        idle();
    }

    @Test
    public void showsInterstitialsAndRewardedAds()
    {
        // zone-i was filled during setup, so it reads as ready without any further idling.
        assertEquals(true, eval("applovin.hasInterstitialReady('zone-i')"));

        lua("applovin.showInterstitial('zone-i')\n"
            + "applovin.showIncentivized('zone-r')");
        idle();

        // Both availability events come from setup. Each show then gives a started and an ended
        // video event before its close, and only the rewarded close carries reward=true.
        assertEquals(Arrays.asList("available=true name=TPNAppLovin-0 phase=availabilityChanged placement=zone-i type=interstitial",
                                   "available=true name=TPNAppLovin-0 phase=availabilityChanged placement=zone-r type=incentivized",
                                   "name=TPNAppLovin-0 phase=started type=video",
                                   "name=TPNAppLovin-0 phase=ended type=video",
                                   "name=TPNAppLovin-0 phase=closed placement=zone-i type=interstitial",
                                   "name=TPNAppLovin-0 phase=started type=video",
                                   "name=TPNAppLovin-0 phase=ended type=video",
                                   "name=TPNAppLovin-0 phase=closed placement=zone-r reward=true type=incentivized"),
                     events);
    }

    @Test
    public void cachingAZoneThatHoldsAnAdIsAnError()
    {
        // pcall turns the Lua error into ok=false plus a message, because zone-i still holds the
        // ad that was loaded in setup.
        lua("ok, message = pcall(applovin.cacheInterstitial, 'zone-i')");

        assertEquals(false, eval("ok"));
        assertTrue(((String) eval("message")).contains("already had one"));
    }

    @Test
    public void showingWhatWasNotCachedReportsAClose()
    {
        // Drops the availability events from setup, so only this test's closes are compared.
        events.clear();
        lua("applovin.showInterstitial('zone-never-cached')\n"
            + "applovin.showIncentivized('zone-never-cached')");

        // No idle() runs before this check, so both closes are recorded during the lua call
        // itself; the rewarded close says reward=false.
        assertEquals(Arrays.asList("name=TPNAppLovin-0 phase=closed placement=zone-never-cached type=interstitial",
                                   "name=TPNAppLovin-0 phase=closed placement=zone-never-cached reward=false type=incentivized"),
                     events);
    }
}
