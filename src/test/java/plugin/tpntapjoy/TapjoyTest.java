package plugin.tpntapjoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        idle();
        lua("tapjoy.cacheInterstitial('level-end')\n"
            + "tapjoy.cacheIncentivized('extra-life')");
        idle();
        assertEquals(true, eval("tapjoy.hasInterstitialReady('level-end')"));

        lua("tapjoy.showInterstitial('level-end')\n"
            + "tapjoy.showIncentivized('extra-life')");
        idle();

        assertEquals(Arrays.asList("available=true name=plugin.tpntapjoy phase=availabilityChanged placement=level-end type=interstitial",
                                   "available=true name=plugin.tpntapjoy phase=availabilityChanged placement=extra-life type=incentivized",
                                   "name=plugin.tpntapjoy phase=closed placement=level-end type=interstitial",
                                   "name=plugin.tpntapjoy phase=closed placement=extra-life reward=true type=incentivized"),
                     events);
    }

    @Test
    public void initWithoutSdkKeyIsAnError()
    {
        lua("ok, message = pcall(tapjoy.init, {hasUserConsent = true})");

        assertEquals(false, eval("ok"));
        assertTrue(((String) eval("message")).contains("sdkKey must not be null"));
    }
}
