/* Stand-in for Google Play Billing's Purchase: one purchase the stand-in's store holds, of one
   product, always in the purchased state. */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public final class Purchase
{
    private final String productId;
    final String productType;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String productId, String productType, String purchaseToken)
    {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    @NonNull
    public List<String> getProducts()
    {
        return Collections.singletonList(productId);
    }

    @NonNull
    public String getPurchaseToken()
    {
        return purchaseToken;
    }

    public int getPurchaseState()
    {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged()
    {
        return acknowledged;
    }

    public @interface PurchaseState
    {
        int PURCHASED = 1;
    }
}
