/*
 * Static helpers Unity calls to reach Android features: a connectivity check, toasts, alert
 * dialogs, Play Store links and share sheets. Methods that show UI or send a reply post their work
 * to the activity's UI thread, and replies go back to Unity through UnitySendMessage as short
 * numeric strings. The store and share methods start their activities directly on the calling
 * thread.
 */
package dalvario.androidnative;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class Level01 {
    /**
     * Replies "1" when an active network exists and is connected or connecting, and "0" otherwise,
     * including when there is no active network. The check runs on the UI thread, so the reply
     * arrives asynchronously.
     */
    public static void CheckInternetConnection(final Activity activity, final String objName, final String responseFct) {
        Log.d("Unity_DALVARIO", "Level01 - CheckInternetConnection");
        activity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // A null active network skips this block and falls through to the final "0"
                    // reply.
                    if (cm.getActiveNetworkInfo() != null) {
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        if (isConnected) {
                            UnityPlayer.UnitySendMessage(objName, responseFct, "1");
                            return;
                        } else {
                            UnityPlayer.UnitySendMessage(objName, responseFct, "0");
                            return;
                        }
                    }
                    UnityPlayer.UnitySendMessage(objName, responseFct, "0");
                }
            });
    }

    public static void ShowToast(final Activity activity, final String message) {
        Log.d("Unity_DALVARIO", "Level01 - ShowToast");
        activity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Button labels come from buttons: index 0 is the positive button, 1 the neutral one and 2, if
     * present, the negative one. A click closes the dialog and sends Unity that index as text,
     * "0", "1" or "2". buttons needs at least two entries, and entries after index 2 are ignored.
     */
    public static void ShowAlertSpecial(final Activity activity, final String title, final String message, final String objName, final String responseFct, final String[] buttons) {
        Log.d("Unity_DALVARIO", "Level01 - ShowAlertSpecial");
        activity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message);
                    builder.setTitle(title);
                    builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            UnityPlayer.UnitySendMessage(objName, responseFct, "0");
                        }
                    });
                    builder.setNeutralButton(buttons[1], new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            UnityPlayer.UnitySendMessage(objName, responseFct, "1");
                        }
                    });
                    // The negative button is added only when a third label is given, so two labels
                    // produce a two-button dialog.
                    if (buttons.length > 2) {
                        builder.setNegativeButton(buttons[2], new DialogInterface.OnClickListener() {
                            @Override // android.content.DialogInterface.OnClickListener
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                UnityPlayer.UnitySendMessage(objName, responseFct, "2");
                            }
                        });
                    }
                    builder.create().show();
                }
            });
    }

    /**
     * Shows a message dialog whose single fixed "OK" button only closes it; nothing is sent back
     * to Unity.
     */
    public static void ShowAlert(final Activity activity, final String title, final String message) {
        Log.d("Unity_DALVARIO", "Level01 - ShowAlert");
        activity.runOnUiThread(
            new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(message);
                    builder.setTitle(title);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override // android.content.DialogInterface.OnClickListener
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });
    }

    /**
     * Opens the store listing for packageId through the market: scheme; startActivity throws
     * ActivityNotFoundException if no installed app handles that scheme.
     */
    public static void OpenShopApp(Activity activity, String packageId) {
        Log.d("Unity_DALVARIO", "Level01 - OpenShopApp");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://details?id=" + packageId));
        activity.startActivity(intent);
    }

    /**
     * Opens the developer page as an http URL with developerId as the id parameter, so a browser
     * can handle it too.
     */
    public static void OpenShopDev(Activity activity, String developerId) {
        Log.d("Unity_DALVARIO", "Level01 - OpenShopDev");
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("http://play.google.com/store/apps/developer?id=" + developerId));
        activity.startActivity(intent);
    }

    /**
     * Plain-text share through the system chooser, with message as the body and header as the
     * subject.
     */
    public static void ShareText(Activity activity, String message, String header) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", message);
        intent.putExtra("android.intent.extra.SUBJECT", header);
        activity.startActivity(Intent.createChooser(intent, "Title of the dialog the system will open"));
    }

    /**
     * Shares the image at pathName, parsed as a Uri for the stream extra, with text and subject
     * through one generic chooser; unlike SharePicture, every app gets the same intent.
     */
    public static void SharePictureSimple(Activity activity, String message, String header, String pathName) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.TEXT", message);
        intent.putExtra("android.intent.extra.STREAM", Uri.parse(pathName));
        intent.putExtra("android.intent.extra.SUBJECT", header);
        activity.startActivity(Intent.createChooser(intent, "Select App"));
    }

    public static void SharePicture(Activity activity, String message, String header, String pathName) {
        Log.d("Unity_DALVARIO", "Level01 - SharePicture: " + pathName.trim());
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent t_share = new Intent("android.intent.action.SEND");
        t_share.setType("image/*");
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(t_share, 0);
        for (ResolveInfo t_info : resInfo) {
            String t_packageName = t_info.activityInfo.packageName;
            Intent targetedShare = new Intent("android.intent.action.SEND");
            targetedShare.putExtra("android.intent.extra.SUBJECT", "share");
            // Facebook only gets a text link instead of the picture
            if (t_packageName.contains("facebook")) {
                targetedShare.setType("text/*");
                targetedShare.putExtra("android.intent.extra.TEXT", "http://www.share-link.example");
            } else {
                targetedShare.setType("image/*");
                targetedShare.putExtra("android.intent.extra.STREAM", Uri.parse(pathName));
                targetedShare.putExtra("android.intent.extra.TEXT", message);
            }
            // Pinning each intent to its package makes every chooser entry open that app with its
            // own extras.
            targetedShare.setPackage(t_packageName);
            targetedShareIntents.add(targetedShare);
        }
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.isEmpty() ? t_share : targetedShareIntents.remove(0), "Share Idea");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", targetedShareIntents.toArray(new Parcelable[0]));
        activity.startActivity(chooserIntent);
    }
}
