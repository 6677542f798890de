/* Stand-in for Google Play Billing's ProductDetails: a product the stand-in's store lists. An
   in-app product has a one-time price; a subscription has one offer with one pricing phase. */
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public final class ProductDetails
{
    private final String productId;
    final String productType;
    private final String title;
    private final String description;
    @Nullable
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    @Nullable
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType, String title, String description, String formattedPrice)
    {
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.description = description;

        if (BillingClient.ProductType.SUBS.equals(productType))
        {
            oneTimePurchaseOfferDetails = null;
            // The offer token is always the product id plus "-offer", with a single pricing phase,
            // where Play Billing takes tokens and phases from the store's listing.
            subscriptionOfferDetails = Collections.singletonList(new SubscriptionOfferDetails(productId + "-offer", formattedPrice));
        }
        else
        {
            oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(formattedPrice);
            subscriptionOfferDetails = null;
        }
    }

    @NonNull
    public String getProductId()
    {
        return productId;
    }

    @NonNull
    public String getTitle()
    {
        return title;
    }

    @NonNull
    public String getDescription()
    {
        return description;
    }

    @Nullable
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails()
    {
        return oneTimePurchaseOfferDetails;
    }

    @Nullable
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails()
    {
        return subscriptionOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails
    {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice)
        {
            this.formattedPrice = formattedPrice;
        }

        @NonNull
        public String getFormattedPrice()
        {
            return formattedPrice;
        }
    }

    public static final class SubscriptionOfferDetails
    {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, String formattedPrice)
        {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(Collections.singletonList(new PricingPhase(formattedPrice)));
        }

        @NonNull
        public String getOfferToken()
        {
            return offerToken;
        }

        @NonNull
        public PricingPhases getPricingPhases()
        {
            return pricingPhases;
        }
    }

    public static final class PricingPhases
    {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList)
        {
            this.pricingPhaseList = pricingPhaseList;
        }

        @NonNull
        public List<PricingPhase> getPricingPhaseList()
        {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase
    {
        private final String formattedPrice;

        PricingPhase(String formattedPrice)
        {
            this.formattedPrice = formattedPrice;
        }

        @NonNull
        public String getFormattedPrice()
        {
            return formattedPrice;
        }
    }
}
