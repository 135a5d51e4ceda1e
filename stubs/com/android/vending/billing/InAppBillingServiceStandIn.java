// Stand-in for the Play Store's in-app billing service (version 3), which a device with the store installed
// serves to the bind of "com.android.vending.billing.InAppBillingService.BIND". No store is reached: it keeps
// the product listings that its caller sets, as the store's console would, and the purchases owned. It answers
// unpaid: nothing is owned unless a test's own call marks it owned, and its purchase screen ends cancelled.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingServiceStandIn extends IInAppBillingService.Stub {
    private final Context context;
    private final Map<String, String> listings = new LinkedHashMap<>();
    private final Map<String, String> ownedByToken = new LinkedHashMap<>();

    public InAppBillingServiceStandIn(Context context) {
        this.context = context;
    }

    public void list(String productId, String price, String title, String description, String currencyCode) throws JSONException {
        this.listings.put(productId, new JSONObject().put("productId", productId).put("price", price).put("title", title)
            .put("description", description).put("price_currency_code", currencyCode).toString());
    }

    /** For a test's own call only: the store here never takes a payment. */
    public void markOwned(String productId) {
        this.ownedByToken.put(UUID.randomUUID().toString(), productId);
    }

    /** What the purchase screen gives back when it ends: RESULT_CANCELED with this data. */
    public static Intent purchaseScreenResult() {
        return new Intent().putExtra("RESPONSE_CODE", 1);
    }

    @Override // com.android.vending.billing.IInAppBillingService
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> t_details = new ArrayList<>();
        for (String t_id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (this.listings.containsKey(t_id)) {
                t_details.add(this.listings.get(t_id));
            }
        }
        Bundle t_answer = answer();
        t_answer.putStringArrayList("DETAILS_LIST", t_details);
        return t_answer;
    }

    @Override // com.android.vending.billing.IInAppBillingService
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent t_screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
        Bundle t_answer = answer();
        t_answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(this.context, 0, t_screen, PendingIntent.FLAG_IMMUTABLE));
        return t_answer;
    }

    @Override // com.android.vending.billing.IInAppBillingService
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> t_data = new ArrayList<>();
        for (Map.Entry<String, String> t_owned : this.ownedByToken.entrySet()) {
            t_data.add("{\"productId\":" + JSONObject.quote(t_owned.getValue()) + ",\"purchaseToken\":" + JSONObject.quote(t_owned.getKey()) + "}");
        }
        Bundle t_answer = answer();
        t_answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(this.ownedByToken.values()));
        t_answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", t_data);
        return t_answer;
    }

    /** 0 when the purchase with that token was owned and is consumed, 8 (not owned) otherwise. */
    @Override // com.android.vending.billing.IInAppBillingService
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return this.ownedByToken.remove(purchaseToken) != null ? 0 : 8;
    }

    private static Bundle answer() {
        Bundle t_answer = new Bundle();
        t_answer.putInt("RESPONSE_CODE", 0);
        return t_answer;
    }
}
