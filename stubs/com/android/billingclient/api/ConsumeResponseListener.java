/* Stand-in for Google Play Billing's ConsumeResponseListener: hears how consuming a purchase
   ended. */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface ConsumeResponseListener
{
    void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken);
}
