/*
 * Drives Google Play Billing for the game. Every query, purchase flow, consume, acknowledge and
 * restore passes through runWhenConnected, which holds requests in waitingRequests until setup
 * finishes. Flow outcomes come back through onPurchasesUpdated, which turns the response code into
 * a cancelled, failed or purchased _transaction event. Paid purchases are remembered by token so
 * that a later finishTransaction can acknowledge them. loadProducts chains an in-app query into a
 * subscription query and answers its callback once, after both.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plugin.tpnlibrarybase.LuaCallback;
import plugin.tpnlibrarybase.RuntimeEvent;

/**
 * In-app products and subscriptions through Google Play Billing. Requests made before the client
 * has connected run, in order, once it has. Outcomes reach the game as "_transaction" and
 * "_consumePurchase" events; a purchase is paid only when the store reports it so.
 */
public class DraderexIAP
{
    @NonNull
    private final Activity activity;
    @NonNull
    private final BillingClient billingClient;

    /**
     * Set when setup finishes. While it is false, runWhenConnected queues requests instead of
     * running them.
     */
    private boolean connected = false;
    private final ArrayList<Runnable> waitingRequests = new ArrayList<>();

    /**
     * Purchases the store reported as purchased or owned, by token, for finishTransaction.
     */
    private final HashMap<String, Purchase> purchases = new HashMap<>();

    /**
     * A cancelled or failed flow names no product, so the product of the last flow is kept.
     */
    private String launchedProductId;

    /**
     * Building the client also starts connecting, so callers may issue requests right away; they
     * wait in the queue.
     */
    public DraderexIAP(@NonNull Activity activity)
    {
        this.activity = activity;

        // The anonymous listener forwards to the instance method, where every flow outcome is
        // handled. enablePendingPurchases lets the store report PENDING purchases, which
        // reportPurchases then skips.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(new PurchasesUpdatedListener()
                {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> updatedPurchases)
                    {
                        DraderexIAP.this.onPurchasesUpdated(billingResult, updatedPurchases);
                    }
                })
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult)
            {
                // connected is set before the queue runs. A request issued from inside a queued
                // one then runs directly instead of being added to the list the loop is iterating.
                connected = true;

                for (Runnable request : waitingRequests)
                {
                    request.run();
                }

                // The queue is emptied after the loop, because removing entries inside the
                // for-each would break its iteration.
                waitingRequests.clear();
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });
    }

    /**
     * purchaseToken is null for every cancelled and failed outcome, since those calls pass null.
     */
    private static void dispatchTransaction(String state, String productId, String purchaseToken, int responseCode)
    {
        RuntimeEvent event = new RuntimeEvent("_transaction");

        event.put("state", state);
        event.put("productId", productId);
        event.put("purchaseToken", purchaseToken);
        event.put("responseCode", responseCode);

        TPNEnvironment.dispatchRuntimeEvent(event);
    }

    /**
     * A subscription's price is the last pricing phase of its first offer, after any trial.
     */
    private static String formattedPriceOf(@NonNull ProductDetails details)
    {
        // A product with a one-time offer is priced from that offer. Any other product is treated
        // as a subscription.
        if (details.getOneTimePurchaseOfferDetails() != null)
        {
            return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
        }

        // For example, phases [free trial, $4.99 monthly] give $4.99.
        List<ProductDetails.PricingPhase> phases = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();

        return phases.get(phases.size() - 1).getFormattedPrice();
    }

    public void consumePurchase(@NonNull final String purchaseToken)
    {
        runWhenConnected(new Runnable()
        {
            @Override
            public void run()
            {
                // The params capture the caller's token, and the queued runnable uses it once
                // connected.
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

                billingClient.consumeAsync(params, new ConsumeResponseListener()
                {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String consumedToken)
                    {
                        // The event is sent whatever the outcome. The game tells success from
                        // responseCode, and the event carries the token that was passed in, not
                        // consumedToken.
                        RuntimeEvent event = new RuntimeEvent("_consumePurchase");

                        event.put("purchaseToken", purchaseToken);
                        event.put("responseCode", billingResult.getResponseCode());

                        TPNEnvironment.dispatchRuntimeEvent(event);
                    }
                });
            }
        });
    }

    /**
     * Acknowledges the transaction's purchase when the store reported it purchased and it has not
     * been acknowledged yet.
     */
    public void finishTransaction(Map transaction)
    {
        // An unknown token, or a map without one, finds nothing, and the method then returns
        // without sending any event.
        final Purchase purchase = purchases.get(transaction.get("purchaseToken"));

        if (purchase == null || purchase.isAcknowledged())
        {
            return;
        }

        runWhenConnected(new Runnable()
        {
            @Override
            public void run()
            {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                // The acknowledge result is not passed on to the game.
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult)
                    {
                    }
                });
            }
        });
    }

    /**
     * The callback gets {productId, title, description, price} for each id the store knows, in
     * the order asked. In-app products are asked first, then subscriptions.
     */
    public void loadProducts(@NonNull final ArrayList<String> productIds, @NonNull final LuaCallback callback)
    {
        // Both nested callbacks share this map. A subscription with the same id as an in-app
        // product replaces that product's entry.
        final HashMap<String, ProductDetails> found = new HashMap<>();

        // The subscription query starts only after the in-app answer arrives, so found holds both
        // kinds when the product list is built.
        queryProductDetails(productIds, BillingClient.ProductType.INAPP, new ProductDetailsResponseListener()
        {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> inAppProducts)
            {
                for (ProductDetails details : inAppProducts)
                {
                    found.put(details.getProductId(), details);
                }

                queryProductDetails(productIds, BillingClient.ProductType.SUBS, new ProductDetailsResponseListener()
                {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> subscriptions)
                    {
                        for (ProductDetails details : subscriptions)
                        {
                            found.put(details.getProductId(), details);
                        }

                        ArrayList<Map<String, Object>> products = new ArrayList<>();

                        // Walking the requested ids keeps the caller's order and drops unknown
                        // ones. For example, [vip_monthly, x, coins_100] gives VIP then coins, and
                        // a repeated id gives a repeated entry.
                        for (String productId : productIds)
                        {
                            ProductDetails details = found.get(productId);

                            if (details != null)
                            {
                                HashMap<String, Object> product = new HashMap<>();

                                product.put("productId", details.getProductId());
                                product.put("title", details.getTitle());
                                product.put("description", details.getDescription());
                                product.put("price", formattedPriceOf(details));
                                products.add(product);
                            }
                        }

                        // Called exactly once, possibly with an empty list.
                        callback.call(products);
                    }
                });
            }
        });
    }

    /**
     * The flow's outcome arrives in onPurchasesUpdated; a product the store does not know, or a
     * flow that does not start, ends here as "failed".
     */
    private void launchPurchaseFlow(@NonNull final String productId, @NonNull final String productType)
    {
        queryProductDetails(Collections.singletonList(productId), productType, new ProductDetailsResponseListener()
        {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList)
            {
                // A query error ends the flow before launch and reports the store's own code.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                {
                    dispatchTransaction("failed", productId, null, billingResult.getResponseCode());
                    return;
                }

                // An OK answer with no details means the id is unknown for this product type, so
                // ITEM_UNAVAILABLE is reported.
                if (productDetailsList.isEmpty())
                {
                    dispatchTransaction("failed", productId, null, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
                    return;
                }

                ProductDetails details = productDetailsList.get(0);
                BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details);

                if (BillingClient.ProductType.SUBS.equals(productType))
                {
                    // A subscription is bought through its first offer.
                    product.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
                }

                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(product.build()))
                        .build();

                // Stored just before launch so that a later cancel or failure names this product.
                // A second launch before the first flow ends overwrites it.
                launchedProductId = productId;

                BillingResult launchResult = billingClient.launchBillingFlow(activity, params);

                // A flow that did start reports later, through onPurchasesUpdated, not here.
                if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                {
                    dispatchTransaction("failed", productId, null, launchResult.getResponseCode());
                }
            }
        });
    }

    private void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> updatedPurchases)
    {
        int responseCode = billingResult.getResponseCode();

        // USER_CANCELED is tested before the general non-OK branch, so a cancel is reported as
        // cancelled, not failed.
        if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            dispatchTransaction("cancelled", launchedProductId, null, responseCode);
        }
        else if (responseCode != BillingClient.BillingResponseCode.OK)
        {
            dispatchTransaction("failed", launchedProductId, null, responseCode);
        }
        else
        {
            // Only an OK result passes purchases on. They are reported as purchased, whereas
            // restore reports them as restored.
            reportPurchases("purchased", responseCode, updatedPurchases);
        }
    }

    public void purchase(@NonNull String productId)
    {
        launchPurchaseFlow(productId, BillingClient.ProductType.INAPP);
    }

    /**
     * planId is a subscription product id; the flow buys it through its first offer.
     */
    public void purchaseSubscription(@NonNull String planId)
    {
        launchPurchaseFlow(planId, BillingClient.ProductType.SUBS);
    }

    private void queryProductDetails(@NonNull List<String> productIds,
                                     @NonNull String productType,
                                     @NonNull final ProductDetailsResponseListener listener)
    {
        // Every id gets the same type, so one query covers one product type.
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();

        for (String productId : productIds)
        {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build());
        }

        // The params are built at once, and only the async query waits for the connection.
        final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();

        runWhenConnected(new Runnable()
        {
            @Override
            public void run()
            {
                billingClient.queryProductDetailsAsync(params, listener);
            }
        });
    }

    /**
     * Pending purchases are left out; the store reports them again once they are paid.
     */
    private void reportPurchases(String state, int responseCode, @Nullable List<Purchase> reportedPurchases)
    {
        // No list means no events.
        if (reportedPurchases == null)
        {
            return;
        }

        for (Purchase purchase : reportedPurchases)
        {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                // The purchase is stored before its event is sent, so finishTransaction with this
                // token can find it.
                purchases.put(purchase.getPurchaseToken(), purchase);
                // A purchase may hold several products, but the event names only the first.
                dispatchTransaction(state, purchase.getProducts().get(0), purchase.getPurchaseToken(), responseCode);
            }
        }
    }

    /**
     * Each purchase owned, in-app products first, as a "restored" transaction.
     */
    public void restore()
    {
        // Queues one purchases query per type. Each response is reported separately, with that
        // response's own code.
        for (String productType : new String[]{BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS})
        {
            final QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();

            runWhenConnected(new Runnable()
            {
                @Override
                public void run()
                {
                    billingClient.queryPurchasesAsync(params, new PurchasesResponseListener()
                    {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> ownedPurchases)
                        {
                            reportPurchases("restored", billingResult.getResponseCode(), ownedPurchases);
                        }
                    });
                }
            });
        }
    }

    /**
     * Before setup finishes, requests are deferred. The setup callback later runs them in the
     * order they were added.
     */
    private void runWhenConnected(@NonNull Runnable request)
    {
        if (connected)
        {
            request.run();
        }
        else
        {
            waitingRequests.add(request);
        }
    }
}
