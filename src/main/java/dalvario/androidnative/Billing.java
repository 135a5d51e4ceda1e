/*
 * Bridges a Unity game to the Play Store in-app billing service (API version 3, item type "inapp")
 * from a retained fragment with no view. Initialize creates the static instance and attaches it
 * under the tag "Billing". Connect binds the service and stores the package name, but mService is
 * set only when the binding callback fires, so every query method needs both steps done first.
 * Each query calls the service synchronously and answers through UnitySendMessage using the
 * caller's object and method names. BuyProduct keeps its callback names in fields because the
 * purchase result arrives later, in onActivityResult, forwarded by the host activity.
 */
package dalvario.androidnative;

import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Billing extends Fragment {
    public static Billing instance;
    /**
     * Set by BuyProduct and read in onActivityResult; a second purchase started before the first
     * one returns overwrites them.
     */
    public String _objName;
    public String _responseFct;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect; the billing methods
     * use it directly, so they must run only while the connection is up.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    public String packageName;

    public Billing() {
        // Binding is asynchronous, so mService stays null for a while after Connect returns; this
        // callback is the only place that writes it.
        this.mServiceConn = new ServiceConnection() {
            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName name) {
                Billing.this.mService = null;
            }

            @Override // android.content.ServiceConnection
            public void onServiceConnected(ComponentName name, IBinder service) {
                Billing.this.mService = IInAppBillingService.Stub.asInterface(service);
            }
        };
    }

    public static void Initialize() {
        Log.d("Unity_DALVARIO", "Billing - Initialize");
        instance = new Billing();
        // Adding the fragment by tag lets LaunchActivity find it later to forward purchase
        // results; commit() is asynchronous, so the fragment attaches after this call returns.
        UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(instance, "Billing").commit();
    }

    public void Connect(String t_packageName) {
        Log.d("Unity_DALVARIO", "Billing - Connect");
        Intent t_serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        t_serviceIntent.setPackage("com.android.vending");
        // setPackage limits the bind to the Play Store app, and BIND_AUTO_CREATE starts the
        // service if it is not running.
        UnityPlayer.currentActivity.bindService(t_serviceIntent, this.mServiceConn, Context.BIND_AUTO_CREATE);
        this.packageName = t_packageName;
    }

    @Override
    // android.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps this same object, with its service binding and saved callback names,
        // when the activity is re-created.
        setRetainInstance(true);
    }

    @Override
    // android.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only while a connection is live, so nothing is unbound if the service never
        // connected or has already disconnected.
        if (this.mService != null) {
            UnityPlayer.currentActivity.unbindService(this.mServiceConn);
        }
    }

    /**
     * Looks up one SKU and sends Unity a pipe-joined line:
     * productId|price|title|description|currency symbol. The symbol comes from Currency for the
     * reported currency code, rendered for the default locale. If the response code is not 0 or
     * the details list is empty, Unity gets no reply.
     */
    public void GetProductIDDetails(final String objName, final String responseFct, String productID) throws JSONException, RemoteException {
        Log.d("Unity_DALVARIO", "Billing - GetProductDetails: " + productID);
        final ArrayList<String> t_skuList = new ArrayList<>();
        t_skuList.add(productID);
        Bundle t_querySkus = new Bundle();
        t_querySkus.putStringArrayList("ITEM_ID_LIST", t_skuList);
        Bundle t_skuDetails = this.mService.getSkuDetails(3, this.packageName, "inapp", t_querySkus);
        int t_response = t_skuDetails.getInt("RESPONSE_CODE");
        if (t_response == 0) {
            Log.d("Unity_DALVARIO", "Billing - GetProductDetailsResponse: " + t_response);
            ArrayList<String> t_skuListRes = t_skuDetails.getStringArrayList("DETAILS_LIST");
            Log.d("Unity_DALVARIO", "Billing - GetProductDetailsResponse: " + t_skuListRes.size());
            Iterator<String> it = t_skuListRes.iterator();
            // only the first returned entry is reported
            if (it.hasNext()) {
                final String t_skuDetail = it.next();
                Log.d("Unity_DALVARIO", "Billing - GetProductDetailsResponse: " + t_skuDetail);
                JSONObject t_json = new JSONObject(t_skuDetail);
                // For example, productId "gems", price "€1.99", title "Gems", description "Pack"
                // and code "EUR" give "gems|€1.99|Gems|Pack|" followed by the symbol Currency
                // returns for EUR.
                final String response = t_json.getString("productId") + "|" + t_json.getString("price") + "|" + t_json.getString("title") + "|" + t_json.getString("description") + "|" + Currency.getInstance(t_json.getString("price_currency_code")).getSymbol();
                Log.d("Unity_DALVARIO", "Billing - GetProductDetails: " + response);
                UnityPlayer.currentActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            UnityPlayer.UnitySendMessage(objName, responseFct, response);
                        }
                    });
            }
        }
    }

    /**
     * Starts the purchase flow for productID with request code 1001 and an empty developer
     * payload. The outcome is not returned here; it arrives in onActivityResult, which uses the
     * callback names stored below.
     */
    public void BuyProduct(String objName, String responseFct, String productID) throws JSONException, RemoteException, IntentSender.SendIntentException {
        Log.d("Unity_DALVARIO", "Billing - BuyProduct: " + productID);
        this._objName = objName;
        this._responseFct = responseFct;
        Bundle t_bundle = this.mService.getBuyIntent(3, this.packageName, productID.trim(), "inapp", "");
        PendingIntent pendingIntent = t_bundle.getParcelable("BUY_INTENT");
        // The owned-items check only logs a match, and the buy intent is launched whether or not
        // productID is already owned.
        Bundle t_ownedItems = this.mService.getPurchases(3, this.packageName, "inapp", null);
        int response = t_ownedItems.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> t_purchases = t_ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            if (t_purchases.size() > 0) {
                for (int i = 0; i < t_purchases.size(); i++) {
                    if (productID.equals(t_purchases.get(i))) {
                        Log.d("Unity_MY", "already bought");
                    }
                }
            }
        }
        UnityPlayer.currentActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
    }

    @Override // android.app.Fragment
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final String result;
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the purchase request code. Unity receives the activity result code as text,
        // not the billing RESPONSE_CODE, which is only logged. A completed flow gives RESULT_OK,
        // sent as "-1"; a cancelled one gives RESULT_CANCELED, sent as "0".
        if (requestCode == 1001) {
            Log.d("Unity_DALVARIO", "Billing - onActivityResult: " + data.getIntExtra("RESPONSE_CODE", 0));
            result = String.valueOf(resultCode);
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage(Billing.this._objName, Billing.this._responseFct, result);
                }
            });
        }
    }

    /**
     * Finds the first owned purchase whose trimmed productId equals the trimmed productID,
     * consumes it by its purchase token and sends Unity the service's result code. If the query
     * fails or nothing matches, Unity gets "-1" instead, so each call that throws no exception
     * sends exactly one reply.
     */
    public void ConsumeProduct(final String objName, final String responseFct, String productID) throws RemoteException, JSONException {
        Log.d("Unity_DALVARIO", "Billing - ConsumeProduct: " + productID);
        boolean responseReceived = false;
        Bundle t_ownedItems = this.mService.getPurchases(3, this.packageName, "inapp", null);
        int response = t_ownedItems.getInt("RESPONSE_CODE");
        if (response == 0) {
            Iterator<String> it = t_ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST").iterator();
            while (it.hasNext()) {
                String t_purchaseData = it.next();
                JSONObject t_json = new JSONObject(t_purchaseData);
                if (productID.trim().equals(t_json.getString("productId").trim())) {
                    responseReceived = true;
                    final int result = this.mService.consumePurchase(3, this.packageName, t_json.getString("purchaseToken").trim());
                    UnityPlayer.currentActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                UnityPlayer.UnitySendMessage(objName, responseFct, String.valueOf(result));
                            }
                        });
                    // Stopping at the first match means one consume and one reply per call.
                    break;
                }
            }
        }
        if (!responseReceived) {
            UnityPlayer.currentActivity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        UnityPlayer.UnitySendMessage(objName, responseFct, "-1");
                    }
                });
        }
    }

    /**
     * Sends Unity the owned SKUs joined by "|", or "none" when the list is empty; if the query's
     * response code is not 0, nothing is sent. This reply goes out on the calling thread, with the
     * object and method names trimmed.
     */
    public void GetProductInfos(String objName, String responseFct) throws RemoteException {
        Log.d("Unity_DALVARIO", "Billing - GetProductInfos");
        String response = "none";
        Bundle t_ownedItems = this.mService.getPurchases(3, this.packageName, "inapp", null);
        int responseInt = t_ownedItems.getInt("RESPONSE_CODE");
        if (responseInt == 0) {
            ArrayList<String> products = t_ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            if (products.size() > 0) {
                String result = "";
                for (int i = 0; i < products.size(); i++) {
                    String sku = products.get(i);
                    // Each SKU is prefixed with "|", so SKUs a and b build "|a|b", and
                    // substring(1) below drops the leading separator to give "a|b".
                    result = result + "|" + sku;
                }
                response = result.substring(1);
            }
            Log.d("Unity_DALVARIO", "Billing - GetProductInfos:" + response);
            UnityPlayer.UnitySendMessage(objName.trim(), responseFct.trim(), response);
        }
    }
}
