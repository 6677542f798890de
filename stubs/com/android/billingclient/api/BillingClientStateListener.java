/* Stand-in for Google Play Billing's BillingClientStateListener: hears how connecting to the
   store ended. */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener
{
    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    void onBillingServiceDisconnected();
}
