/*
 * Drives the Tapjoy plug-in from Lua and checks the placement events recorded through
 * GameTestBase. init needs an sdkKey, and placements cached while it is still connecting load once
 * it connects. Shows report closes carrying a reward flag. The TJPlacement stub's static
 * closedEarly switch makes a rewarded placement close without its reward.
 */
package plugin.tpntapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tapjoy.TJPlacement;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import plugin.tpnlibrarybase.GameTestBase;

public class TapjoyTest extends GameTestBase
{
    @Before
    public void requireTapjoy()
    {
        initLibrary();
        lua("tapjoy = require 'plugin.tpntapjoy'");
    }

    @Test
    public void showsInterstitialsAndRewardedPlacements()
    {
        lua("tapjoy.init({sdkKey = 'key', hasUserConsent = true})");
        // Idling after init lets the connection finish before caching, so each placement reports
        // only available=true.
        idle();
        lua("tapjoy.cacheInterstitial('level-end')\n"
            + "tapjoy.cacheIncentivized('extra-life')");
        idle();
        assertEquals(true, eval("tapjoy.hasInterstitialReady('level-end')"));

        lua("tapjoy.showInterstitial('level-end')\n"
            + "tapjoy.showIncentivized('extra-life')");
        idle();

        // These shows report only closes, with no video started or ended events, and only the
        // rewarded close says reward=true.
        assertEquals(Arrays.asList("available=true name=plugin.tpntapjoy phase=availabilityChanged placement=level-end type=interstitial",
                                   "available=true name=plugin.tpntapjoy phase=availabilityChanged placement=extra-life type=incentivized",
                                   "name=plugin.tpntapjoy phase=closed placement=level-end type=interstitial",
                                   "name=plugin.tpntapjoy phase=closed placement=extra-life reward=true type=incentivized"),
                     events);
    }

    @Test
    public void placementsCachedWhileConnectingLoadOnceConnected()
    {
        // Caching in the same chunk as init, before any idle, makes the placement report
        // unavailable first and then available once connected.
        lua("tapjoy.init({sdkKey = 'key', hasUserConsent = true})\n"
            + "tapjoy.cacheInterstitial('level-end')");
        idle();

        assertEquals(Arrays.asList("available=false name=plugin.tpntapjoy phase=availabilityChanged placement=level-end type=interstitial",
                                   "available=true name=plugin.tpntapjoy phase=availabilityChanged placement=level-end type=interstitial"),
                     events);
    }

    @Test
    public void aRewardedVideoClosedBeforeItEndsReportsACloseWithoutReward()
    {
        lua("tapjoy.init({sdkKey = 'key', hasUserConsent = true})");
        idle();
        lua("tapjoy.cacheIncentivized('extra-life')");
        idle();
        // closedEarly is static on the stub class, so the finally resets it, and later tests see
        // normal closes even if this one fails.
        TJPlacement.closedEarly = true;
        try
        {
            lua("tapjoy.showIncentivized('extra-life')");
            idle();
        }
        finally
        {
            TJPlacement.closedEarly = false;
        }

        // Only the last event is checked: the rewarded close with reward=false.
        assertEquals("name=plugin.tpntapjoy phase=closed placement=extra-life reward=false type=incentivized", events.get(events.size() - 1));
    }

    @Test
    public void initWithoutSdkKeyIsAnError()
    {
        // pcall turns the error for the missing sdkKey into ok=false and a message naming it.
        lua("ok, message = pcall(tapjoy.init, {hasUserConsent = true})");

        assertEquals(false, eval("ok"));
        assertTrue(((String) eval("message")).contains("sdkKey must not be null"));
    }
}
