/*
 * Posts and cancels Android notifications through a static-only API. triggerNotification makes
 * sure the shared channel exists and resolves an icon name to a drawable resource. It then builds
 * a notification that reopens the calling activity when tapped, and returns the id it was posted
 * under so cancelNotification can remove it later. Channel creation and id numbering are
 * process-wide static state.
 */
package melratec.rusdk.runotifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.logging.Logger;

public class Notifications
{

    public static final String ANDROID_CHANNEL_ID = "com.melratec.rusdk.runotifications.LEADERBOARD";
    public static final String ANDROID_CHANNEL_NAME = "Leaderboard Notifications";
    /**
     * Process-wide guard so the channel is registered at most once per process.
     */
    private static boolean ms_bCreatedChannel = false;
    private static final Logger LOGGER = Logger.getLogger("RuApp_" + Notifications.class.getName());
    /**
     * Next id to hand out; ids start at 0 and count up within a process, so the same numbers come
     * back after a restart.
     */
    private static int m_NumCreatedNotifications = 0;


    Notifications() {
        // no constructing outside of here (static API only)
    }

    public static void cancelAllNotifications(Activity activity)
    {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public static void cancelNotification(Activity activity, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    private static void createNotificationChannel(Context appContext) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (!ms_bCreatedChannel) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, importance);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // Register the channel with the system
                NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
            // Set outside the version check so that on older platforms later calls skip the block
            // as well.
            ms_bCreatedChannel = true;
        }
    }

    // returns an id number, used to reference the notification (e.g. to cancel it)
    public static int triggerNotification(Activity activity, String sTitle, String sContent, String sSmallIcon)
    {
        Context appContext = activity.getApplicationContext();

        createNotificationChannel(appContext);

        // getIdentifier returns 0 when no drawable has that name, so sSmallIcon must name a
        // drawable in the app's own package.
        int idNumberForIcon = activity.getResources().getIdentifier(sSmallIcon, "drawable", activity.getPackageName());

        // Create an explicit intent for an Activity in your app
        Intent intent = new Intent(appContext, activity.getClass());
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward instead of
        // stacking a new one when the notification is tapped.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 is the same on every call, so all notifications share one PendingIntent,
        // and FLAG_UPDATE_CURRENT replaces its extras with this intent's.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext, ANDROID_CHANNEL_ID)
                .setSmallIcon(idNumberForIcon)
                .setContentTitle(sTitle)
                .setContentText(sContent)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(sContent))  // This allows for long text
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        NotificationManagerCompat notifier = NotificationManagerCompat.from(appContext);
        // Post-increment returns the current count and then advances it: the first call yields 0,
        // the second 1.
        int returningNotificationId = m_NumCreatedNotifications++;



        // notificationId is a unique int for each notification
        notifier.notify(returningNotificationId, mBuilder.build());
        return returningNotificationId;

    }

}
