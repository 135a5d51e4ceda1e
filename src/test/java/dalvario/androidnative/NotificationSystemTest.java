/*
 * Checks NotificationSystem's posts through the notification that posted() reads from the
 * NotificationManager. Each test that posts sets up the fragment through connect() first. The
 * small icon is compared by resource id. Bitmaps are compared by the colour of pixel (0,0),
 * because a decoded bitmap keeps no resource id.
 */
package dalvario.androidnative;

import android.app.Notification;
import android.content.Intent;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class NotificationSystemTest extends HostTest {
    /**
     * Idling commits the fragment that Initialize adds before Connect is called on the instance.
     */
    private void connect() {
        NotificationSystem.Initialize();
        shadowOf(activity.getMainLooper()).idle();
        NotificationSystem.instance.Connect(activity.getPackageName());
    }

    private int drawable(String t_name) {
        return activity.getResources().getIdentifier(t_name, "drawable", activity.getPackageName());
    }

    /** The colour of a drawable's placeholder, each its own. */
    private int colour(String t_name) {
        // Decoding the drawable and sampling one pixel gives a value to compare with the large
        // icon's bitmap.
        return BitmapFactory.decodeResource(activity.getResources(), drawable(t_name)).getPixel(0, 0);
    }

    @Test
    public void initializeAddsTheFragmentAsNotSystem() {
        connect();
        assertSame(NotificationSystem.instance, activity.getFragmentManager().findFragmentByTag("NotSystem"));
        // A second Initialize, given the activity, still leaves the tag resolving to the current
        // instance.
        NotificationSystem.Initialize(activity);
        shadowOf(activity.getMainLooper()).idle();
        assertSame(NotificationSystem.instance, activity.getFragmentManager().findFragmentByTag("NotSystem"));
    }

    @Test
    public void setNotificationPostsItWithTheAppsNameAndOpensTheLauncher() throws Exception {
        connect();
        NotificationSystem.instance.SetNotification("Your energy is full");
        Notification t_posted = posted();
        // The app's name is expected as both the normal and the big-style title, with the text as
        // the single big-style line.
        assertEquals("Horizon", t_posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", t_posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Horizon", t_posted.extras.getString(Notification.EXTRA_TITLE_BIG));
        assertArrayEquals(new CharSequence[] {"Your energy is full"}, t_posted.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        assertEquals(drawable("small_icon"), t_posted.getSmallIcon().getResId());
        assertEquals(colour("app_icon"), t_posted.getLargeIcon().getBitmap().getPixel(0, 0));
        // Firing the content intent starts an activity on the application, and that activity
        // should be the launcher.
        t_posted.contentIntent.send();
        Intent t_opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), t_opened.getComponent().getClassName());

        NotificationSystem.instance.SetNotification("Event", "Starts now");
        assertEquals("Event", posted().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void setNotificationIconShowsTheIconAskedFor() {
        connect();
        NotificationSystem.instance.SetNotificationIcon("Bonus", "app_banner");
        assertEquals(colour("app_banner"), posted().getLargeIcon().getBitmap().getPixel(0, 0));
    }

    @Test
    public void setNotificationPostsTheNotificationGiven() {
        Notification t_given = new Notification();
        // A fresh object posts the given notification unchanged, with no Initialize or Connect
        // first.
        new NotificationSystem().SetNotification(t_given, activity);
        assertSame(t_given, posted());
    }
}
