/*
 * Drives Billing against a local in-app billing service that the store's bind resolves to, and
 * checks each reply the game's scripts receive. The service lists one product, gems, before
 * Billing connects. Tests mark products owned on it directly, as it never takes a payment. Replies
 * are read through sent(), which gives only the newest Unity log line.
 */
package dalvario.androidnative;

import android.app.Activity;

import com.android.vending.billing.InAppBillingServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class BillingTest extends HostTest {
    private InAppBillingServiceStandIn store;

    /**
     * JUnit runs HostTest's launch first, so the activity exists here. The store is installed and
     * listed before Connect so the bind finds it. Idling the main looper lets posted work, such as
     * the service connection and the fragment commit, run before a test reads mService.
     */
    @Before
    public void connect() throws Exception {
        this.store = installStore();
        this.store.list("gems", "0,99 €", "Gems", "A bag of gems", "EUR");
        Billing.Initialize();
        Billing.instance.Connect(activity.getPackageName());
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void connectBindsTheStoresBillingService() {
        assertSame(this.store, Billing.instance.mService);
        assertSame(Billing.instance, activity.getFragmentManager().findFragmentByTag("Billing"));
    }

    @Test
    public void getProductIDDetailsSendsAListedProductOnly() throws Exception {
        Billing.instance.GetProductIDDetails("Shop", "OnDetails", "gems");
        // The currency code EUR is expected to arrive as its symbol.
        assertEquals("SendMessage Shop.OnDetails: gems|0,99 €|Gems|A bag of gems|€", sent());
        // The log must be cleared here because sent() returns the newest line: without it the gems
        // reply would still be found and assertNull would fail.
        ShadowLog.clear();
        Billing.instance.GetProductIDDetails("Shop", "OnDetails", "coins");
        assertNull(sent());
    }

    @Test
    public void buyProductSendsThePurchaseScreensResultCode() throws Exception {
        Billing.instance.BuyProduct("Shop", "OnBuy", "gems");
        ShadowActivity.IntentSenderRequest t_request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1001, t_request.requestCode);
        shadowOf(activity).internalCallDispatchActivityResult(null, t_request.requestCode, Activity.RESULT_CANCELED,
            InAppBillingServiceStandIn.purchaseScreenResult());
        assertEquals("SendMessage Shop.OnBuy: " + Activity.RESULT_CANCELED, sent());
    }

    @Test
    public void consumeProductConsumesAnOwnedProductOnce() throws Exception {
        this.store.markOwned("gems");
        Billing.instance.ConsumeProduct("Shop", "OnConsume", "gems");
        assertEquals("SendMessage Shop.OnConsume: 0", sent());
        Billing.instance.ConsumeProduct("Shop", "OnConsume", "gems");
        assertEquals("SendMessage Shop.OnConsume: -1", sent());
    }

    @Test
    public void getProductInfosListsTheOwnedProducts() throws Exception {
        Billing.instance.GetProductInfos("Shop", "OnOwned");
        assertEquals("SendMessage Shop.OnOwned: none", sent());
        this.store.markOwned("gems");
        this.store.markOwned("coins");
        Billing.instance.GetProductInfos("Shop", "OnOwned");
        // The service keeps owned products in insertion order, so gems comes before coins even
        // though coins is not listed.
        assertEquals("SendMessage Shop.OnOwned: gems|coins", sent());
    }
}
