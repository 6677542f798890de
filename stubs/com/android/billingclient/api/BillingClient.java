/* Stand-in for Google Play Billing's BillingClient: answers from StoreStandIn instead of the
   store, and calls every listener on the main looper. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener)
    {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @NonNull
    public static Builder newBuilder(@NonNull Context context)
    {
        // The context is not kept, so a null one passes, unlike Play Billing, whose build throws
        // without a context.
        return new Builder();
    }

    public void startConnection(@NonNull BillingClientStateListener listener)
    {
        // Always reports OK on a later looper pass and never calls onBillingServiceDisconnected,
        // where Play Billing connects to the store and can report errors or a disconnect.
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params, @NonNull ProductDetailsResponseListener listener)
    {
        List<ProductDetails> found = new ArrayList<>();

        for (QueryProductDetailsParams.Product product : params.productList)
        {
            ProductDetails details = StoreStandIn.findProduct(product.productId, product.productType);

            if (details != null)
            {
                found.add(details);
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * Returns OK and then posts the flow's end: cancelled, or paid when StoreStandIn was told to
     * pay the next purchase. A product the store does not list, or a subscription without its
     * offer's token, is refused at once with ITEM_UNAVAILABLE.
     */
    @NonNull
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params)
    {
        BillingFlowParams.ProductDetailsParams item = params.productDetailsParamsList.get(0);
        ProductDetails product = StoreStandIn.findProduct(item.productDetails.getProductId(), item.productDetails.productType);

        if (product == null || (ProductType.SUBS.equals(product.productType)
                && !product.getSubscriptionOfferDetails().get(0).getOfferToken().equals(item.offerToken)))
        {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        }

        if (StoreStandIn.payNext)
        {
            StoreStandIn.payNext = false;

            Purchase purchase = new Purchase(product.getProductId(), product.productType, StoreStandIn.newToken());

            StoreStandIn.purchases.add(purchase);
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
        }
        else
        {
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }

        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener)
    {
        Purchase purchase = StoreStandIn.findPurchase(params.purchaseToken);
        int responseCode = BillingResponseCode.ITEM_NOT_OWNED;

        if (purchase != null && ProductType.INAPP.equals(purchase.productType))
        {
            StoreStandIn.purchases.remove(purchase);
            responseCode = BillingResponseCode.OK;
        }

        BillingResult result = new BillingResult(responseCode);

        handler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params, @NonNull AcknowledgePurchaseResponseListener listener)
    {
        Purchase purchase = StoreStandIn.findPurchase(params.purchaseToken);
        int responseCode = BillingResponseCode.ITEM_NOT_OWNED;

        if (purchase != null)
        {
            purchase.acknowledged = true;
            responseCode = BillingResponseCode.OK;
        }

        BillingResult result = new BillingResult(responseCode);

        handler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void queryPurchasesAsync(@NonNull QueryPurchasesParams params, @NonNull PurchasesResponseListener listener)
    {
        List<Purchase> owned = new ArrayList<>();

        for (Purchase purchase : StoreStandIn.purchases)
        {
            if (purchase.productType.equals(params.productType))
            {
                owned.add(purchase);
            }
        }
        handler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    public static final class Builder
    {
        private PurchasesUpdatedListener listener;

        private Builder()
        {
        }

        @NonNull
        public Builder setListener(@NonNull PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        @NonNull
        public Builder enablePendingPurchases()
        {
            // Only returns the builder: nothing records the call, which Play Billing's build
            // requires.
            return this;
        }

        @NonNull
        public BillingClient build()
        {
            // Builds even when no listener was set; Play Billing's build throws when the
            // purchases-updated listener is missing.
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode
    {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType
    {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
