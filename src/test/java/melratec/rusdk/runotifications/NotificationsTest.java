/*
 * Tests that triggerNotification posts on ANDROID_CHANNEL_ID with the given title and text and the
 * small icon found by drawable name, numbering each new notification one above the last.
 * cancelNotification removes just the one with that id, and cancelAllNotifications removes the
 * rest.
 */
package melratec.rusdk.runotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import melratec.app.game.rushrally3.RushRally3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Test
    public void notificationsArePostedOnTheLeaderboardChannelAndCancelled() {
        Activity activity = Robolectric.buildActivity(RushRally3Activity.class).setup().get();
        ShadowNotificationManager manager = shadowOf(activity.getSystemService(NotificationManager.class));
        int first = Notifications.triggerNotification(activity, "Leaderboard", "Your time was beaten", "icon");
        int second = Notifications.triggerNotification(activity, "Leaderboard", "Again", "icon");
        // Ids count up by one per call, so the second is the first plus 1.
        assertEquals(first + 1, second);

        Notification notification = manager.getNotification(first);
        assertEquals(Notifications.ANDROID_CHANNEL_ID, notification.getChannelId());
        assertEquals("Leaderboard", shadowOf(notification).getContentTitle());
        assertEquals("Your time was beaten", shadowOf(notification).getContentText());
        // The name "icon" is looked up as a drawable in the app's package. A non-zero result shows
        // it exists, so the icon comparison below means something.
        int icon = activity.getResources().getIdentifier("icon", "drawable", activity.getPackageName());
        assertNotEquals(0, icon);
        assertEquals(icon, notification.getSmallIcon().getResId());

        Notifications.cancelNotification(activity, first);
        assertNull(manager.getNotification(first));
        // Cancelling the first leaves only the second posted.
        assertEquals(1, manager.size());
        Notifications.cancelAllNotifications(activity);
        assertEquals(0, manager.size());
    }
}
