/*
 * Keeps static state about the game's activity and routes lifecycle callbacks, data notifications
 * and runtime events to the shared TPNEnvironmentBase machinery. The notify methods forward each
 * lifecycle step to the registered activity listeners, wrapping every loop in
 * iteratingOverActivityListeners(true) and (false). A data notification is dispatched at once when
 * a current activity is set and the game is in the foreground. Otherwise it is stored through
 * DataNotificationPersistence and replayed by notifyOnResume, with both sides locking
 * DataNotificationPersistence.class. Events go out through dispatchRuntimeEvent, which reports
 * failed dispatches to Crashlytics.
 */
package br.com.draderex.tpnlibrary;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.draderex.notifications.DataNotification;
import br.com.draderex.notifications.NotificationSystem;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import org.love2d.android.GameActivity;

import plugin.tpnlibrarybase.RuntimeEvent;
import plugin.tpnlibrarybase.TPNActivityListener;
import plugin.tpnlibrarybase.TPNEnvironmentBase;
import plugin.tpnlibrarybase.TPNRuntimeTaskDispatcher;

public class TPNEnvironment extends TPNEnvironmentBase
{
	/**
	 * Written only by notifyOnPause and notifyOnResume. Together with currentActivity, it decides
	 * whether data notifications are sent now or stored.
	 */
	private static boolean isInForeground;
	private static TPNRuntimeTaskDispatcher taskDispatcher;
    /**
     * Local copy of the activity passed to setCurrentActivity, read by getActivity, isGameRunning
     * and runOnUiThread.
     */
    private static GameActivity currentActivity;

    /**
     * Maps 0 to "local" and 1 to "remote". Any other value, for example 2, throws, so the dispatch
     * methods fail before any field is put on the event or the event is sent.
     */
    private static String convertNotificationTypeToString(int notificationType)
    {
        String notificationTypeAsString = null;

        if (notificationType == 0)
        {
            notificationTypeAsString = "local";
        }
        else if (notificationType == 1)
        {
            notificationTypeAsString = "remote";
        }
        else
        {
            throw new RuntimeException("Unknown notificationType: " + notificationType);
        }

        return notificationTypeAsString;
    }

    public static void dispatchDataNotificationEvent(@NonNull Context context, @NonNull DataNotification dataNotification)
    {
        // This is the same test that dispatchDataNotificationInternal enforces, so the internal
        // call on this branch does not throw.
        if (isGameRunning())
        {
            dispatchDataNotificationInternal(dataNotification);
        }
        else
        {
            // Game is not in foreground: store the notification until the next resume
            synchronized (DataNotificationPersistence.class)
            {
                // Locking the class object serializes this store with the read-and-clear in
                // notifyOnResume, so the two cannot interleave.
                DataNotificationPersistence dataNotificationPersistence = new DataNotificationPersistence(context);

                dataNotificationPersistence.addNotification(dataNotification);
                dataNotificationPersistence.commit();
            }
        }
    }

    private static void dispatchDataNotificationInternal(@NonNull DataNotification dataNotification)
    {
        // This guard also covers the replay loop in notifyOnResume, which is why that method sets
        // isInForeground before replaying.
        if (!isGameRunning())
            throw new RuntimeException("Trying to dispatch event to game, but it's closed");

        final RuntimeEvent event = new RuntimeEvent("_dataNotification");
        final String notificationType = convertNotificationTypeToString(dataNotification.getNotificationType());

        event.put("type", notificationType);
        event.put("messageId", dataNotification.getMessageId());
        event.put("gameDataAsString", dataNotification.getGameData());

        TPNEnvironment.dispatchRuntimeEvent(event);
    }

    public static void dispatchLaunchNotificationEvent(@NonNull DataNotification dataNotification)
    {
        // Unlike data notifications, this neither checks isGameRunning nor stores the
        // notification, and it carries no game data. Its dispatch result is ignored.
        final RuntimeEvent event = new RuntimeEvent("_launchNotification");
        final String notificationType = convertNotificationTypeToString(dataNotification.getNotificationType());

        event.put("type", notificationType);
        event.put("messageId", dataNotification.getMessageId());

        TPNEnvironment.dispatchRuntimeEvent(event);
    }

    public static boolean dispatchRuntimeEvent(RuntimeEvent event)
    {
        synchronized (TPNEnvironment.class)
        {
            // The base class decides whether the event can be sent, and the class lock makes
            // concurrent callers reach it one at a time. A false result is only logged here and
            // returned; this method neither retries nor stores the event.
            boolean dispatched = TPNEnvironmentBase.dispatchRuntimeEvent(event);

            if (!dispatched)
            {
                Exception logException = new Exception("Missing both runtimeEventDispatcher and pendingRuntimeEvents");

                Crashlytics.logException(logException);
            }

            return dispatched;
        }
    }

    public static GameActivity getActivity()
    {
        return currentActivity;
    }

    private static boolean isGameRunning()
    {
        // Both a set activity and the foreground flag are required. After notifyOnPause the
        // activity stays set, but this returns false.
        return currentActivity != null && isInForeground;
    }

    public static void logException(@Nullable Throwable throwable)
    {
        // Skips logging when Fabric has not been initialized, so callers can log before setup
        // without checking.
        if (Fabric.isInitialized())
        {
            Crashlytics.logException(throwable);
        }
    }

    public static void notifyActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every notify method brackets its loop with these two calls in this order; keep the
        // pairing when adding a loop.
        iteratingOverActivityListeners(true);
        {
            for (TPNActivityListener activityListener : activityListeners)
            {
                activityListener.onActivityResult(requestCode, resultCode, data);
            }
        }
        iteratingOverActivityListeners(false);
    }

    public static void notifyOnCreate()
    {
        iteratingOverActivityListeners(true);
        {
            for (TPNActivityListener activityListener : activityListeners)
            {
                activityListener.onCreate();
            }
        }
        iteratingOverActivityListeners(false);
    }

    public static void notifyOnDestroy()
    {
        iteratingOverActivityListeners(true);
        {
            for (TPNActivityListener activityListener : activityListeners)
            {
                activityListener.onDestroy();
            }
        }
        iteratingOverActivityListeners(false);

        // Runs after the listener loop, so listeners see the dispatcher unchanged during
        // onDestroy.
        changeRuntimeEventDispatcher(null);
    }

    public static void notifyOnPause()
    {
        iteratingOverActivityListeners(true);
        {
            // Set before the listeners run, so any data notification arriving from here on is
            // stored rather than dispatched.
            isInForeground = false; // ATENTION: this variable must change here, nowhere else.

            NotificationSystem notificationSystem = NotificationSystem.getInstance();

            notificationSystem.setInForeground(false);

            for (TPNActivityListener activityListener : activityListeners)
            {
                activityListener.onPause();
            }
        }
        iteratingOverActivityListeners(false);

    }

    public static void notifyOnResume()
    {
        iteratingOverActivityListeners(true);
        {
            // Must be true before the replay below, because dispatchDataNotificationInternal
            // throws unless isGameRunning holds.
            isInForeground = true; // ATENTION: this variable must change here, nowhere else.

            NotificationSystem notificationSystem = NotificationSystem.getInstance();

            notificationSystem.setInForeground(true);

            for (TPNActivityListener activityListener : activityListeners)
            {
                activityListener.onResume();
            }

            // Deliver notifications stored while the game was not in foreground
            synchronized (DataNotificationPersistence.class)
            {
                // With no activity the replay is skipped, and stored notifications remain for a
                // later resume.
                GameActivity activity = getActivity();

                if (activity != null)
                {
                    DataNotificationPersistence dataNotificationPersistence = new DataNotificationPersistence(activity);

                    for (DataNotification dataNotification : dataNotificationPersistence.getDataNotifications())
                    {
                        TPNEnvironment.dispatchDataNotificationInternal(dataNotification);
                    }

                    // Runs after the loop, so stored notifications are removed only once all of
                    // them have been dispatched.
                    dataNotificationPersistence.clear();
                }
            }
        }
        iteratingOverActivityListeners(false);
    }

    public static void notifyOnStart()
    {
        iteratingOverActivityListeners(true);
        {
            for (TPNActivityListener activityListener : activityListeners)
            {
                activityListener.onStart();
            }
        }
        iteratingOverActivityListeners(false);
    }

    public static void notifyOnStop()
    {
        iteratingOverActivityListeners(true);
        {
            for (TPNActivityListener activityListener : activityListeners)
            {
                activityListener.onStop();
            }
        }
        iteratingOverActivityListeners(false);
    }

    public static void runOnUiThread(Runnable action)
    {
        // Callable only after setCurrentActivity has stored a non-null activity.
        getActivity().runOnUiThread(action);
    }

    public static void setCurrentActivity(GameActivity main)
    {
        // Both the base class and the local field receive the activity; isGameRunning and
        // getActivity read only the local one.
        TPNEnvironmentBase.setCurrentActivity(main);

        currentActivity = main;
    }
}
