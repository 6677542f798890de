/*
 * Drives the Chartboost plug-in module from Lua and compares the event strings that GameTestBase
 * records. One test shows that caches asked for before init wait for init, then shows both ad
 * kinds and passes pause and resume to the environment. The other test shows that an interstitial
 * that was never cached closes at once.
 */
package plugin.tpnchartboost;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.TPNEnvironment;

import java.util.Arrays;

import org.junit.Test;

import plugin.tpnlibrarybase.GameTestBase;

public class ChartboostTest extends GameTestBase
{
    @Test
    public void cachesAskedBeforeInitRunAfterItAndShow()
    {
        initLibrary();
        lua("chartboost = require 'plugin.tpnchartboost'\n"
            + "chartboost.cacheInterstitial('level-end')\n"
            + "chartboost.cacheIncentivized('extra-life')");
        idle();
        // Nothing is recorded yet: without init, the caches asked for produce no availability
        // event, even after idling.
        assertEquals(Arrays.asList(), events);

        lua("chartboost.init({appId = 'app', appSignature = 'signature'})");
        // After init and an idle, both of the waiting caches load, so level-end reads as ready.
        idle();
        assertEquals(true, eval("chartboost.hasInterstitialReady('level-end')"));

        lua("chartboost.showInterstitial('level-end')\n"
            + "chartboost.showIncentivized('extra-life')\n"
            + "chartboost.backKeyPressed()");
        idle();
        // Pause and resume are passed to the environment before the check, as the activity's
        // lifecycle would pass them.
        TPNEnvironment.notifyOnPause();
        TPNEnvironment.notifyOnResume();

        // The interstitial closes without any video events. The rewarded ad reports started, then
        // its close with reward=true, and only then ended.
        assertEquals(Arrays.asList("available=true name=plugin.tpnchartboost phase=availabilityChanged placement=level-end type=interstitial",
                                   "available=true name=plugin.tpnchartboost phase=availabilityChanged placement=extra-life type=incentivized",
                                   "name=plugin.tpnchartboost phase=closed placement=level-end type=interstitial",
                                   "name=plugin.tpnchartboost phase=started type=video",
                                   "name=plugin.tpnchartboost phase=closed placement=extra-life reward=true type=incentivized",
                                   "name=plugin.tpnchartboost phase=ended type=video"),
                     events);
    }

    @Test
    public void showingAnInterstitialNotCachedReportsAClose()
    {
        initLibrary();
        lua("chartboost = require 'plugin.tpnchartboost'\n"
            + "chartboost.init({appId = 'app', appSignature = 'signature'})\n"
            + "chartboost.showInterstitial('never-cached')");

        // This is checked without idle(), so the close for the placement that was never cached is
        // recorded during the lua call.
        assertEquals(Arrays.asList("name=plugin.tpnchartboost phase=closed placement=never-cached type=interstitial"), events);
    }
}
