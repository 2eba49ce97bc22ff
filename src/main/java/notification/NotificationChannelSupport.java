package notification;

/**
 * Called before a notification channel is made. Channels exist from API 26 on, the only path that
 * calls this, and nothing has to be set up before one is made.
 */
public class NotificationChannelSupport {

    public static void prepare() {
    }
}
