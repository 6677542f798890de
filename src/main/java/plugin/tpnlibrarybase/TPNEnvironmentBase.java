package plugin.tpnlibrarybase;

import java.util.ArrayList;

/**
 * What the plug-ins share: the game activity, its lifecycle listeners and the runtime events for
 * the game.
 */
public class TPNEnvironmentBase
{
    private static GameActivityInterface currentActivity;
    private static TPNRuntimeTaskDispatcher runtimeEventDispatcher;

    /**
     * Events raised before the first dispatcher is set, delivered in order when it is. Null from
     * then on, so that once the dispatcher is set back to null events are no longer kept.
     */
    protected static ArrayList<RuntimeEvent> pendingRuntimeEvents = new ArrayList<>();

    protected static final ArrayList<TPNActivityListener> activityListeners = new ArrayList<>();

    /**
     * Listeners added while activityListeners is being walked join it when the walk ends.
     */
    private static final ArrayList<TPNActivityListener> addedActivityListeners = new ArrayList<>();
    private static int activityListenerWalks = 0;

    public static void addActivityListener(TPNActivityListener activityListener)
    {
        if (activityListenerWalks > 0)
        {
            addedActivityListeners.add(activityListener);
        }
        else
        {
            activityListeners.add(activityListener);
        }
    }

    /**
     * Setting a dispatcher delivers the pending events to it; setting null stops all delivery.
     */
    public static void changeRuntimeEventDispatcher(TPNRuntimeTaskDispatcher dispatcher)
    {
        ArrayList<RuntimeEvent> events = pendingRuntimeEvents;

        pendingRuntimeEvents = null;
        runtimeEventDispatcher = dispatcher;

        if (dispatcher != null && events != null)
        {
            for (RuntimeEvent event : events)
            {
                dispatcher.dispatch(event);
            }
        }
    }

    /**
     * Returns false when the event can be neither delivered nor kept.
     */
    public static boolean dispatchRuntimeEvent(RuntimeEvent event)
    {
        if (runtimeEventDispatcher != null)
        {
            runtimeEventDispatcher.dispatch(event);
        }
        else if (pendingRuntimeEvents != null)
        {
            pendingRuntimeEvents.add(event);
        }
        else
        {
            return false;
        }

        return true;
    }

    public static GameActivityInterface getActivity()
    {
        return currentActivity;
    }

    /**
     * Walks may nest; listeners added during them join activityListeners after the outermost.
     */
    protected static void iteratingOverActivityListeners(boolean iterating)
    {
        activityListenerWalks += iterating ? 1 : -1;

        if (activityListenerWalks == 0)
        {
            activityListeners.addAll(addedActivityListeners);
            addedActivityListeners.clear();
        }
    }

    public static void runOnUiThread(Runnable action)
    {
        getActivity().runOnUiThread(action);
    }

    public static void setCurrentActivity(GameActivityInterface activity)
    {
        currentActivity = activity;
    }
}
