/*
 * Exercises Level01's static calls on the launched activity: the network check, toast, plain and
 * button alerts, store links and share choosers. Each test calls one method, then inspects what
 * Robolectric recorded: the Unity message via sent(), the latest toast or dialog, or the next
 * started activity. For the share calls the started intent is a chooser, and chosen() unwraps the
 * SEND intent it carries.
 */
package dalvario.androidnative;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class Level01Test extends HostTest {
    /**
     * Sets the active network that the ConnectivityManager reports, possibly null, runs the check
     * and returns the reply sent to Net.OnNet.
     */
    private String networkCheck(NetworkInfo t_network) {
        shadowOf((ConnectivityManager) activity.getSystemService("connectivity")).setActiveNetworkInfo(t_network);
        Level01.CheckInternetConnection(activity, "Net", "OnNet");
        return sent();
    }

    @Test
    public void checkInternetConnectionAnswersOneWhenConnected() {
        NetworkInfo.DetailedState t_connected = NetworkInfo.DetailedState.CONNECTED;
        // Connected Wi-Fi and connected mobile both answer 1, while a disconnected network or no
        // active network at all answers 0.
        assertEquals("SendMessage Net.OnNet: 1", networkCheck(ShadowNetworkInfo.newInstance(t_connected, ConnectivityManager.TYPE_WIFI, 0, true, true)));
        assertEquals("SendMessage Net.OnNet: 1", networkCheck(ShadowNetworkInfo.newInstance(t_connected, ConnectivityManager.TYPE_MOBILE, 0, true, true)));
        assertEquals("SendMessage Net.OnNet: 0", networkCheck(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false)));
        assertEquals("SendMessage Net.OnNet: 0", networkCheck(null));
    }

    @Test
    public void showToastShowsTheText() {
        Level01.ShowToast(activity, "Saved");
        // Called only to idle the looper, so that a toast posted to the main thread is shown
        // before it is read.
        sent();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showAlertShowsTitleMessageAndOk() {
        Level01.ShowAlert(activity, "Title", "Message");
        sent();
        AlertDialog t_dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(t_dialog).getTitle());
        assertEquals("Message", shadowOf(t_dialog).getMessage());
        assertEquals("OK", t_dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    /** Shows the dialog with these buttons, then clicks one and gives what the click sent. */
    private String alertClick(int t_button, String... t_buttons) {
        Level01.ShowAlertSpecial(activity, "Title", "Message", "Alert", "OnAlert", t_buttons);
        sent();
        AlertDialog t_dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is shown only when more than two labels are given: with Yes and No
        // it is GONE, and with Later added it is VISIBLE.
        assertEquals(t_buttons.length > 2 ? View.VISIBLE : View.GONE, t_dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Clearing drops the log so that the next sent() returns the click's reply, not an earlier
        // line.
        ShadowLog.clear();
        t_dialog.getButton(t_button).performClick();
        String t_sent = sent();
        // A click also dismisses the dialog.
        assertFalse(t_dialog.isShowing());
        return t_sent;
    }

    @Test
    public void showAlertSpecialSendsTheIndexOfTheButtonClicked() {
        // Buttons map to indexes in label order: positive 0, neutral 1, negative 2. So Yes gives
        // 0, No gives 1 and Later gives 2.
        assertEquals("SendMessage Alert.OnAlert: 0", alertClick(AlertDialog.BUTTON_POSITIVE, "Yes", "No"));
        assertEquals("SendMessage Alert.OnAlert: 1", alertClick(AlertDialog.BUTTON_NEUTRAL, "Yes", "No"));
        assertEquals("SendMessage Alert.OnAlert: 2", alertClick(AlertDialog.BUTTON_NEGATIVE, "Yes", "No", "Later"));
    }

    @Test
    public void openShopAppViewsTheAppsStorePage() {
        Level01.OpenShopApp(activity, "com.example.game");
        Intent t_started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, t_started.getAction());
        assertEquals("market://details?id=com.example.game", t_started.getDataString());
    }

    @Test
    public void openShopDevViewsTheDevelopersPage() {
        // The id goes into the developer URL as given, plus sign included.
        Level01.OpenShopDev(activity, "Example+Studio");
        Intent t_started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, t_started.getAction());
        assertEquals("http://play.google.com/store/apps/developer?id=Example+Studio", t_started.getDataString());
    }

    /** The SEND intent of the chooser that was started. */
    private Intent chosen() {
        Intent t_chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, t_chooser.getAction());
        return t_chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareTextOffersTheTextAndSubject() {
        Level01.ShareText(activity, "Play with me", "Invite");
        Intent t_send = chosen();
        assertEquals(Intent.ACTION_SEND, t_send.getAction());
        assertEquals("text/plain", t_send.getType());
        assertEquals("Play with me", t_send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Invite", t_send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sharePictureSimpleOffersThePicture() {
        // The path string is expected back in EXTRA_STREAM, parsed as a Uri, alongside the text
        // and subject.
        Level01.SharePictureSimple(activity, "My score", "Score", "file:///sdcard/shot.png");
        Intent t_send = chosen();
        assertEquals("image/*", t_send.getType());
        assertEquals(Uri.parse("file:///sdcard/shot.png"), t_send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My score", t_send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Score", t_send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sharePictureTargetsEachShareAppAndGivesFacebookTheLink() {
        installShareApp("com.facebook.katana");
        installShareApp("com.example.mail");
        Level01.SharePicture(activity, "My score", "Score", "file:///sdcard/shot.png");
        Intent t_chooser = shadowOf(activity).getNextStartedActivity();
        Intent t_facebook = t_chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", t_facebook.getPackage());
        assertEquals("text/*", t_facebook.getType());
        assertEquals("http://www.share-link.example", t_facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(t_facebook.getParcelableExtra(Intent.EXTRA_STREAM));
        // The other installed app is the chooser's only initial intent, and it gets the picture,
        // the text and the image type.
        Parcelable[] t_targets = t_chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, t_targets.length);
        Intent t_mail = (Intent) t_targets[0];
        assertEquals("com.example.mail", t_mail.getPackage());
        assertEquals("image/*", t_mail.getType());
        assertEquals(Uri.parse("file:///sdcard/shot.png"), t_mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My score", t_mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
