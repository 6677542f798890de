/*
 * Drives the Supersonic factory plug-in from Lua and checks the availability and close events it
 * records through GameTestBase. Instances come from factory.new(), and init takes the interstitial
 * and rewarded instance ids that callbacks are routed by. cacheInterstitial takes a placement,
 * while the rewarded calls take none. None of the expected events carries a placement field.
 */
package plugin.tpnsupersonicfactory;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import plugin.tpnlibrarybase.GameTestBase;

/**
 * The ironSource listener is shared by the whole process, and the first network to register an
 * instance id keeps it: each test uses ids of its own.
 */
public class SupersonicTest extends GameTestBase
{
    @Before
    public void requireFactory()
    {
        // The listener is set before any instance exists, so each expected list starts with the
        // caching events.
        initLibrary();
        lua("factory = require 'plugin.tpnsupersonicfactory'");
    }

    @Test
    public void showsInterstitialsAndRewardedInterstitials()
    {
        // The rewarded ad is chosen by the instanceIdIncentivized given to init, not by an
        // argument to the cache call.
        lua("supersonic = factory.new()\n"
            + "supersonic.init({userId = 'player', appKey = 'app', instanceIdInterstitial = 'show-i', instanceIdIncentivized = 'show-r'})\n"
            + "supersonic.cacheInterstitial('default')\n"
            + "supersonic.cacheIncentivizedInterstitial()");
        idle();
        assertEquals(true, eval("supersonic.hasInterstitialReady('default')"));
        assertEquals(true, eval("supersonic.hasIncentivizedInterstitialReady()"));

        lua("supersonic.showInterstitial('default')\n"
            + "supersonic.showIncentivizedInterstitial()");
        idle();

        // The rewarded show reports available=false before its close with reward=true, while the
        // interstitial close has no such event before it.
        assertEquals(Arrays.asList("available=true name=TPNSupersonic-0 phase=availabilityChanged type=interstitial",
                                   "available=true name=TPNSupersonic-0 phase=availabilityChanged type=incentivizedInterstitial",
                                   "name=TPNSupersonic-0 phase=closed type=interstitial",
                                   "available=false name=TPNSupersonic-0 phase=availabilityChanged type=incentivizedInterstitial",
                                   "name=TPNSupersonic-0 phase=closed reward=true type=incentivizedInterstitial"),
                     events);
    }

    @Test
    public void callbacksGoToTheFirstNetworkThatRegisteredTheInstance()
    {
        // Both instances register route-i, so first keeps it; their rewarded ids differ, so each
        // keeps its own.
        lua("first = factory.new()\n"
            + "first.init({appKey = 'app', instanceIdInterstitial = 'route-i', instanceIdIncentivized = 'route-r1'})\n"
            + "second = factory.new()\n"
            + "second.init({appKey = 'app', instanceIdInterstitial = 'route-i', instanceIdIncentivized = 'route-r2'})\n"
            + "second.cacheInterstitial('default')\n"
            + "second.cacheIncentivizedInterstitial()");
        idle();

        // second cached both ads, yet the interstitial availability is reported under
        // TPNSupersonic-0, which here is first, and the rewarded one under TPNSupersonic-1, which
        // is second.
        assertEquals(Arrays.asList("available=true name=TPNSupersonic-0 phase=availabilityChanged type=interstitial",
                                   "available=true name=TPNSupersonic-1 phase=availabilityChanged type=incentivizedInterstitial"),
                     events);
    }
}
