/* Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener: hears how
   acknowledging a purchase ended. */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener
{
    void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult);
}
