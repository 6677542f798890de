/* No part of the billing library: the stand-in's store, holding the products listed in it and the
   purchases made. It answers unpaid: a purchase goes through only after payNextPurchase(). */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class StoreStandIn
{
    static final List<ProductDetails> products = new ArrayList<>();
    static final List<Purchase> purchases = new ArrayList<>();
    static boolean payNext;
    private static int tokenCount;

    private StoreStandIn()
    {
    }

    /**
     * productType is BillingClient.ProductType.INAPP or SUBS. Listing an id again replaces it.
     */
    public static void listProduct(String productId, String productType, String title, String description, String formattedPrice)
    {
        products.removeIf(product -> product.getProductId().equals(productId));
        products.add(new ProductDetails(productId, productType, title, description, formattedPrice));
    }

    /**
     * The next purchase flow of a listed product ends paid instead of cancelled.
     */
    public static void payNextPurchase()
    {
        payNext = true;
    }

    /**
     * Forgets the products, the purchases and the paid mark.
     */
    public static void clear()
    {
        products.clear();
        purchases.clear();
        payNext = false;
    }

    static ProductDetails findProduct(String productId, String productType)
    {
        for (ProductDetails product : products)
        {
            if (product.getProductId().equals(productId) && product.productType.equals(productType))
            {
                return product;
            }
        }
        return null;
    }

    static Purchase findPurchase(String purchaseToken)
    {
        for (Purchase purchase : purchases)
        {
            if (purchase.getPurchaseToken().equals(purchaseToken))
            {
                return purchase;
            }
        }
        return null;
    }

    /** Tokens are never reused, not even after clear(). */
    static String newToken()
    {
        return "stand-in-token-" + (++tokenCount);
    }
}
