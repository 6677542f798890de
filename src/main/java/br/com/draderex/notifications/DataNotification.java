package br.com.draderex.notifications;

/**
 * A notification carrying data for the game. notificationType is 0 for a local notification and
 * 1 for a remote one.
 */
public class DataNotification
{
    private final int notificationType;
    private final String messageId;
    private final String gameData;

    public DataNotification(int notificationType, String messageId, String gameData)
    {
        this.notificationType = notificationType;
        this.messageId = messageId;
        this.gameData = gameData;
    }

    public String getGameData()
    {
        return gameData;
    }

    public String getMessageId()
    {
        return messageId;
    }

    public int getNotificationType()
    {
        return notificationType;
    }
}
