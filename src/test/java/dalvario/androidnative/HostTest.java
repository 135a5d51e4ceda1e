package dalvario.androidnative;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.android.vending.billing.InAppBillingServiceStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app's launcher activity from its manifest, as Android does, and reads what reaches the game. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected Activity activity;

    @Before
    public void launch() throws Exception {
        Context t_app = RuntimeEnvironment.getApplication();
        Intent t_launch = t_app.getPackageManager().getLaunchIntentForPackage(t_app.getPackageName());
        Class<? extends Activity> t_class = Class.forName(t_launch.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(t_class, t_launch).setup().get();
    }

    /** Works the main looper, then gives the last message sent to the game's scripts. */
    protected String sent() {
        shadowOf(activity.getMainLooper()).idle();
        List<ShadowLog.LogItem> t_logs = ShadowLog.getLogsForTag("Unity");
        return t_logs.isEmpty() ? null : t_logs.get(t_logs.size() - 1).msg;
    }

    /** The notification posted last, as the device's notification manager holds it. */
    protected Notification posted() {
        return shadowOf((NotificationManager) activity.getSystemService("notification")).getNotification(0);
    }

    /** Installs an app that takes a shared picture (SEND image/*), as a device has it. */
    protected void installShareApp(String t_packageName) {
        ResolveInfo t_info = new ResolveInfo();
        t_info.activityInfo = new ActivityInfo();
        t_info.activityInfo.packageName = t_packageName;
        t_info.activityInfo.name = t_packageName + ".Share";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), t_info);
    }

    /** Installs the store: the bind that Billing makes is served by the billing stand-in, as a device does. */
    protected InAppBillingServiceStandIn installStore() {
        InAppBillingServiceStandIn t_store = new InAppBillingServiceStandIn(activity);
        Intent t_bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(t_bind,
            new ComponentName("com.android.vending", "InAppBillingService"), t_store);
        return t_store;
    }
}
