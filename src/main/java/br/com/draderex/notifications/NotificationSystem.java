/*
 * Keeps one lazily created NotificationSystem for the whole process, holding a flag that says
 * whether the game is in the foreground, which starts false.
 */
package br.com.draderex.notifications;

/**
 * The game's notification state, shared by the whole process.
 */
public class NotificationSystem
{
    private static NotificationSystem instance;

    private boolean inForeground = false;

    private NotificationSystem() {}

    public static synchronized NotificationSystem getInstance()
    {
        // The class lock on getInstance makes concurrent first calls share a single instance.
        if (instance == null)
        {
            instance = new NotificationSystem();
        }

        return instance;
    }

    public synchronized void setInForeground(boolean inForeground)
    {
        this.inForeground = inForeground;
    }
}
