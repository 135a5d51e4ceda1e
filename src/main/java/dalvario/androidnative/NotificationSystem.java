/*
 * Posts local notifications for a Unity game from a fragment with no view, attached under the tag
 * "NotSystem". Connect must run first, because every resource here is looked up by name inside the
 * stored packageName. The shorter SetNotification overloads fill in a default title (the app_name
 * string) and a default large-icon name (app_icon), then the three-argument form builds the
 * notification in GetNotification and posts it. Every post uses notification id 0, so a new
 * notification replaces the one still shown.
 */
package dalvario.androidnative;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NotificationSystem extends Fragment {
    public static NotificationSystem instance = null;
    public String packageName;

    /**
     * Each Initialize variant replaces the static instance; this one attaches to Unity's current
     * activity, and the overload below attaches to the activity it is given.
     */
    public static void Initialize() {
        Log.d("Unity_DALVARIO", "NotificationSystem - Initialize");
        instance = new NotificationSystem();
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(instance, "NotSystem").commit();
    }

    public static void Initialize(Activity activity) {
        Log.d("Unity_DALVARIO", "NotificationSystem - Initialize");
        instance = new NotificationSystem();
        activity.getFragmentManager().beginTransaction().add(instance, "NotSystem").commit();
    }

    public void Connect(String t_packageName) {
        Log.d("Unity_DALVARIO", "NotificationSystem - Connect");
        this.packageName = t_packageName;
    }

    public void SetNotification(String text) {
        Log.d("Unity_DALVARIO", "NotificationSystem - SetNotification - 1 Para");
        SetNotification(getString(getResources().getIdentifier("app_name", "string", this.packageName)), text);
    }

    public void SetNotification(String title, String text) {
        Log.d("Unity_DALVARIO", "NotificationSystem - SetNotification - 2 Para");
        SetNotification(title, text, "app_icon");
    }

    public void SetNotificationIcon(String text, String icon) {
        Log.d("Unity_DALVARIO", "NotificationSystem - SetNotification - 2 Para");
        SetNotification(getString(getResources().getIdentifier("app_name", "string", this.packageName)), text, icon);
    }

    /**
     * Depends on getActivity, so it works only while the fragment is attached to an activity.
     */
    public void SetNotification(String title, String text, String icon) {
        Log.d("Unity_DALVARIO", "NotificationSystem - SetNotification");
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification t_notification = GetNotification(title, text, icon, getActivity());
        notificationManager.notify(0, t_notification);
    }

    public void SetNotification(Notification notification, Activity activity) {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
    }

    /**
     * Looks up the small icon by the fixed name small_icon and the large icon by the given name;
     * getIdentifier returns 0 for a name it cannot find. A tap opens the app's launch intent over
     * a back stack built from the activity's declared parents, and auto-cancel then clears the
     * notification. The pending intent always uses request code 0 with FLAG_UPDATE_CURRENT, so
     * each new notification updates the same pending intent.
     */
    public Notification GetNotification(String title, String text, String icon, Activity activity) {
        int smallIcon = activity.getResources().getIdentifier("small_icon", "drawable", this.packageName);
        int largeIcon = activity.getResources().getIdentifier(icon, "drawable", this.packageName);
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), largeIcon);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity).setContentTitle(title).setContentText(text).setSmallIcon(smallIcon).setLargeIcon(bm).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX).setCategory(NotificationCompat.CATEGORY_MESSAGE).setVibrate(new long[]{0});
        Intent resultIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
        stackBuilder.addParentStack(activity);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // When expanded, the inbox style repeats the title and shows the text as a single line.
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(title);
        inboxStyle.addLine(text);
        mBuilder.setStyle(inboxStyle);
        return mBuilder.build();
    }
}
