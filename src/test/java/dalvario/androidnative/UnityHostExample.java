/*
 * Runs the plug-in's calls in one pass, in the order the game's scripts would, printing what each
 * one produces rather than asserting it. Messages to the game print through the log stream, and
 * the helpers below print toasts, dialogs, started intents and notifications. Sections reuse the
 * setup of the matching tests: the share apps are installed before SharePicture, and the store
 * before Billing connects.
 */
package dalvario.androidnative;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Parcelable;

import com.android.vending.billing.InAppBillingServiceStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the game's part. The launcher activity is up (see HostTest); this calls the plug-in's
 * jobs as the game's scripts do. What reaches the game prints as "I/Unity: SendMessage object.function: message".
 * Run: mvn -B test -Dtest=UnityHostExample
 */
public class UnityHostExample extends HostTest {
    static {
        // Sending the log to standard output is what makes each Unity message print during the
        // run.
        ShadowLog.stream = System.out;
    }

    @Test
    public void run() throws Exception {
        System.out.println("== launch: " + activity.getClass().getName());

        System.out.println("== test fragment");
        TestFragment.Start();
        TestFragment.instance.nonStaticTest(activity, "GameObject", "OnTest");
        // Each bare sent() idles the main looper so that posted work runs, and its message prints,
        // before the next step; the returned line is ignored.
        sent();

        System.out.println("== Level01");
        Level01.CheckInternetConnection(activity, "GameObject", "OnInternet");
        sent();
        Level01.ShowToast(activity, "Hello from the plug-in");
        sent();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Level01.ShowAlert(activity, "Alert", "A plain alert");
        sent();
        printDialog();
        Level01.ShowAlertSpecial(activity, "Choice", "Rate the game?", "GameObject", "OnChoice", new String[] {"Yes", "No", "Later"});
        sent();
        AlertDialog t_dialog = printDialog();
        // Neutral is the second label, No, so its click sends index 1.
        System.out.println("click: " + t_dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        t_dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        sent();
        Level01.OpenShopApp(activity, "com.oblano.losthorizon2");
        // Each getNextStartedActivity takes the oldest queued start, so one read follows each
        // call.
        printStarted(shadowOf(activity).getNextStartedActivity(), "started: ");
        Level01.OpenShopDev(activity, "Oblano");
        printStarted(shadowOf(activity).getNextStartedActivity(), "started: ");
        Level01.ShareText(activity, "Come and play", "Invite");
        printStarted(shadowOf(activity).getNextStartedActivity(), "started: ");
        Level01.SharePictureSimple(activity, "My score", "Score", "file:///sdcard/score.png");
        printStarted(shadowOf(activity).getNextStartedActivity(), "started: ");
        installShareApp("com.facebook.katana");
        installShareApp("com.example.mail");
        Level01.SharePicture(activity, "My score", "Score", "file:///sdcard/score.png");
        printStarted(shadowOf(activity).getNextStartedActivity(), "started: ");

        System.out.println("== NotificationSystem");
        // Idling after Initialize commits its fragment before Connect, as NotificationSystemTest
        // does.
        NotificationSystem.Initialize();
        sent();
        NotificationSystem.instance.Connect(activity.getPackageName());
        NotificationSystem.instance.SetNotification("Your energy is full");
        printNotification();
        NotificationSystem.instance.SetNotification("Event", "Starts now");
        printNotification();
        NotificationSystem.instance.SetNotificationIcon("Bonus", "app_banner");
        printNotification();

        System.out.println("== Billing");
        // The store is installed and its product listed before Billing connects, so the bind is
        // served by this object.
        InAppBillingServiceStandIn t_store = installStore();
        t_store.list("gems", "0,99 €", "Gems", "A bag of gems", "EUR");
        Billing.Initialize();
        Billing.instance.Connect(activity.getPackageName());
        sent();
        Billing.instance.GetProductIDDetails("Shop", "OnDetails", "gems");
        sent();
        Billing.instance.BuyProduct("Shop", "OnBuy", "gems");
        // The purchase screen never runs: its request code is read, and a cancelled result is
        // dispatched back as if it had ended.
        int t_request = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        System.out.println("purchase screen started for request " + t_request + "; it ends cancelled");
        shadowOf(activity).internalCallDispatchActivityResult(null, t_request, Activity.RESULT_CANCELED, InAppBillingServiceStandIn.purchaseScreenResult());
        sent();
        // Nothing was marked owned, so this consume finds no owned gems.
        Billing.instance.ConsumeProduct("Shop", "OnConsume", "gems");
        sent();
        Billing.instance.GetProductInfos("Shop", "OnOwned");
    }

    private void printNotification() {
        Notification t_posted = posted();
        System.out.println("notification: " + t_posted.extras.getString(Notification.EXTRA_TITLE) + " / " + t_posted.extras.getString(Notification.EXTRA_TEXT));
    }

    private AlertDialog printDialog() {
        AlertDialog t_dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(t_dialog).getTitle() + " / " + shadowOf(t_dialog).getMessage());
        return t_dialog;
    }

    /** Prints an intent with its extras, and the intents that a chooser offers. */
    private void printStarted(Intent t_intent, String t_label) {
        System.out.println(t_label + t_intent + " data=" + t_intent.getDataString() + " " + t_intent.getExtras());
        Intent t_chosen = t_intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // Recursion adds one indent level per wrapped intent; a plain intent has no EXTRA_INTENT
        // and stops here.
        if (t_chosen != null) {
            printStarted(t_chosen, "  offers: ");
        }
        Parcelable[] t_targets = t_intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // The null check sits in the loop condition, so an intent with no initial intents prints
        // nothing more.
        for (int i = 0; t_targets != null && i < t_targets.length; i++) {
            printStarted((Intent) t_targets[i], "  targets: ");
        }
    }
}
