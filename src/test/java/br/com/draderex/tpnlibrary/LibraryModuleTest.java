/*
 * Checks the library's billing module against a store listing that is set up before each test. It
 * covers which products loadProducts returns, how purchases end when unpaid, paid or unknown, and
 * whether a paid purchase is acknowledged, restored and consumed only once. Events reach the test
 * as key=value strings in the events list. The test idles after each step that waits on the store,
 * so the store's answers arrive before the next step.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.StoreStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import plugin.tpnlibrarybase.GameTestBase;

public class LibraryModuleTest extends GameTestBase
{
    @Before
    public void listProducts()
    {
        // Lists one in-app product and one subscription before initLibrary, so the store knows
        // them when the library starts.
        StoreStandIn.listProduct("coins", BillingClient.ProductType.INAPP, "Coins", "A bag of coins", "$0.99");
        StoreStandIn.listProduct("vip", BillingClient.ProductType.SUBS, "VIP", "VIP, monthly", "$4.99");
        initLibrary();
    }

    @Test
    public void loadsTheProductsTheStoreKnowsAndAnUnpaidPurchaseIsCancelled()
    {
        // Asks for vip, unknown and coins; the expected records show the two known products in the
        // order asked and nothing for unknown.
        lua("library.loadProducts({'vip', 'unknown', 'coins'}, function(products)\n"
            + "  for _, product in ipairs(products) do\n"
            + "    record(product.productId .. ' ' .. product.title .. ' ' .. product.description .. ' ' .. product.price)\n"
            + "  end\n"
            + "end)");
        idle();
        // One purchase flow at a time, as the store shows them.
        lua("library.purchase('coins')");
        idle();
        lua("library.purchaseSubscription('vip')");
        idle();
        lua("library.purchase('unknown')");
        idle();

        // Response codes follow the billing library: both unpaid purchases get 1, a user cancel,
        // and the product the store doesn't list gets 4, item unavailable.
        assertEquals(Arrays.asList("vip VIP VIP, monthly $4.99",
                                   "coins Coins A bag of coins $0.99",
                                   "name=_transaction productId=coins responseCode=1 state=cancelled",
                                   "name=_transaction productId=vip responseCode=1 state=cancelled",
                                   "name=_transaction productId=unknown responseCode=4 state=failed"),
                     events);
    }

    @Test
    public void aPaidPurchaseIsAcknowledgedRestoredAndConsumed()
    {
        // Only the next purchase is paid, so this one ends as purchased and has a token.
        StoreStandIn.payNextPurchase();
        lua("library.purchase('coins')");
        idle();
        // finishTransaction acknowledges the purchase, which the query below checks; restore then
        // reports the same purchase again with state restored.
        lua("transaction = last\n"
            + "library.finishTransaction(transaction)\n"
            + "library.restore()");
        idle();

        final List<Purchase> owned = new ArrayList<>();

        BillingClient.newBuilder(activity).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> owned.addAll(purchases));
        idle();
        assertTrue(owned.get(0).isAcknowledged());

        lua("library.consumePurchase(transaction.purchaseToken)");
        idle();
        // The second consume of the same token gets code 8, item not owned, because the first
        // consume already used it up.
        lua("library.consumePurchase(transaction.purchaseToken)");
        idle();

        String token = "purchaseToken=" + eval("transaction.purchaseToken");

        assertEquals(Arrays.asList("name=_transaction productId=coins " + token + " responseCode=0 state=purchased",
                                   "name=_transaction productId=coins " + token + " responseCode=0 state=restored",
                                   "name=_consumePurchase " + token + " responseCode=0",
                                   "name=_consumePurchase " + token + " responseCode=8"),
                     events);
    }

    @Test
    public void initNeedsAFunction()
    {
        // pcall catches the Lua error so the test can read it: init needs a function as its
        // listener and refuses a string.
        lua("ok, message = pcall(library.init, 'listener')");

        assertEquals(false, eval("ok"));
        assertTrue(((String) eval("message")).contains("function expected"));
    }
}
