/*
 * Checks the shared environment through its public calls. Runtime events raised before initLibrary
 * are queued and delivered in order, and none is accepted after notifyOnDestroy. A data
 * notification is dispatched at once, but while paused it is held and delivered exactly once on
 * the next resume. An unknown notification type throws without recording anything. A listener
 * added during a lifecycle walk only joins after that walk.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import br.com.draderex.notifications.DataNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import plugin.tpnads.TPNAdNetwork;
import plugin.tpnlibrarybase.GameTestBase;
import plugin.tpnlibrarybase.RuntimeEvent;

public class TPNEnvironmentTest extends GameTestBase
{
    /**
     * The expected record for the type 1 notification below, which arrives as remote.
     */
    private static final String REMOTE = "gameDataAsString=gift messageId=m1 name=_dataNotification type=remote";

    @Test
    public void eventsRaisedBeforeInitArriveInOrderAndNoneAfterDestroy()
    {
        // The network is made and shown before initLibrary, so its closed event finds no
        // dispatcher yet and has to be queued.
        lua("applovin = require('plugin.tpnapplovinfactory').new()\n"
            + "applovin.showInterstitial('zone')");
        TPNEnvironment.dispatchLaunchNotificationEvent(new DataNotification(0, "launch", null));
        assertTrue(TPNEnvironment.dispatchRuntimeEvent(new RuntimeEvent("third")));
        // Nothing arrives while no dispatcher is set, yet dispatchRuntimeEvent returns true
        // because the event is kept.
        assertEquals(Arrays.asList(), events);

        initLibrary();
        TPNEnvironment.notifyOnDestroy();

        assertFalse(TPNEnvironment.dispatchRuntimeEvent(new RuntimeEvent("late")));
        // After initLibrary the three events arrive in the order they were raised; the late event
        // sent after notifyOnDestroy is neither delivered nor kept.
        assertEquals(Arrays.asList("name=TPNAppLovin-0 phase=closed placement=zone type=interstitial",
                                   "messageId=launch name=_launchNotification type=local",
                                   "name=third"),
                     events);
    }

    @Test
    public void dataNotificationsArriveAtOnceOrOnceOnTheNextResume()
    {
        initLibrary();
        TPNEnvironment.dispatchDataNotificationEvent(activity, new DataNotification(1, "m1", "gift"));
        assertEquals(Arrays.asList(REMOTE), events);

        TPNEnvironment.notifyOnPause();
        // While paused, the type 0 notification is held back instead of being dispatched.
        TPNEnvironment.dispatchDataNotificationEvent(activity, new DataNotification(0, "m2", "stored"));
        assertEquals(Arrays.asList(REMOTE), events);

        TPNEnvironment.notifyOnResume();
        TPNEnvironment.notifyOnPause();
        // The second resume delivers nothing more, so a held notification goes out only once.
        TPNEnvironment.notifyOnResume();

        assertEquals(Arrays.asList(REMOTE, "gameDataAsString=stored messageId=m2 name=_dataNotification type=local"), events);
    }

    @Test
    public void anUnknownNotificationTypeAbortsItsDispatch()
    {
        initLibrary();

        // Type 2 is neither local nor remote, so both dispatch paths throw and no event is
        // recorded.
        assertThrows(RuntimeException.class, () -> TPNEnvironment.dispatchLaunchNotificationEvent(new DataNotification(2, "m", null)));
        assertThrows(RuntimeException.class, () -> TPNEnvironment.dispatchDataNotificationEvent(activity, new DataNotification(2, "m", null)));
        assertEquals(Arrays.asList(), events);
    }

    @Test
    public void aListenerAddedDuringTheLifecycleJoinsAfterIt()
    {
        final List<String> calls = new ArrayList<>();
        final TPNAdNetwork added = new TestNetwork(calls);

        TPNEnvironment.addActivityListener(new TestNetwork(calls)
        {
            @Override
            public void onResume()
            {
                // This add happens in the middle of the onResume walk, so the new listener joins
                // only after it; both listeners then see onPause, which gives two entries.
                TPNEnvironment.addActivityListener(added);
            }
        });
        TPNEnvironment.notifyOnResume();
        TPNEnvironment.notifyOnPause();

        assertEquals(Arrays.asList("onPause", "onPause"), calls);
    }

    @Test
    public void logExceptionWritesToTheLog()
    {
        TPNEnvironment.logException(new Exception("lost purchase"));

        assertEquals("lost purchase", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).throwable.getMessage());
    }

    /**
     * A network with no wrappers and a no-op init that records its onPause calls; it is never
     * invoked from Lua, and its other lifecycle methods keep TPNAdNetwork's empty bodies.
     */
    private static class TestNetwork extends TPNAdNetwork
    {
        private final List<String> calls;

        TestNetwork(List<String> calls)
        {
            this.calls = calls;
        }

        @Override
        protected void addWrappers() {}

        @Override
        protected void init(Bundle bundle) {}

        @Override
        public void onPause()
        {
            calls.add("onPause");
        }
    }
}
