// Stand-in for Google Play Billing PurchasesResponseListener: given the purchases a query finds.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
