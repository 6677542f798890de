/*
 * Reads the stored notifications into an in-memory list when constructed. Callers append to that
 * list and read it. Only commit and clear write it back. Notification i is stored under three keys
 * suffixed with i, alongside a count key.
 */
package br.com.draderex.tpnlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import br.com.draderex.notifications.DataNotification;

/**
 * The data notifications stored while the game is not running, kept in SharedPreferences. Added
 * notifications are written by commit(); clear() writes at once.
 */
class DataNotificationPersistence
{
    private static final String PREFERENCES_NAME = "br.com.draderex.tpnlibrary.DataNotificationPersistence";
    private static final String COUNT_KEY = "count";

    @NonNull
    private final SharedPreferences preferences;
    private final ArrayList<DataNotification> dataNotifications = new ArrayList<>();

    DataNotificationPersistence(@NonNull Context context)
    {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        // A missing count reads as 0, which gives an empty list.
        int count = preferences.getInt(COUNT_KEY, 0);

        for (int i = 0; i < count; i++)
        {
            dataNotifications.add(new DataNotification(preferences.getInt("notificationType" + i, 0),
                                                       preferences.getString("messageId" + i, null),
                                                       preferences.getString("gameData" + i, null)));
        }
    }

    void addNotification(@NonNull DataNotification dataNotification)
    {
        dataNotifications.add(dataNotification);
    }

    void clear()
    {
        dataNotifications.clear();
        commit();
    }

    void commit()
    {
        // Clearing the editor first removes the keys of a longer earlier list. For example, with 3
        // stored and 1 left, the keys suffixed 1 and 2 would otherwise stay on disk.
        SharedPreferences.Editor editor = preferences.edit().clear();

        editor.putInt(COUNT_KEY, dataNotifications.size());

        for (int i = 0; i < dataNotifications.size(); i++)
        {
            DataNotification dataNotification = dataNotifications.get(i);

            editor.putInt("notificationType" + i, dataNotification.getNotificationType());
            editor.putString("messageId" + i, dataNotification.getMessageId());
            editor.putString("gameData" + i, dataNotification.getGameData());
        }

        // commit writes synchronously, so the data is stored when this method returns.
        editor.commit();
    }

    @NonNull
    List<DataNotification> getDataNotifications()
    {
        // Returns the live list, not a copy, so changes made through it are written by the next
        // commit.
        return dataNotifications;
    }
}
