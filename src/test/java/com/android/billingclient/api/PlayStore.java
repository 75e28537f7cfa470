package com.android.billingclient.api;

/** Test hook on the Billing stand-in's package-private state: lets a purchase be paid, for tests alone. */
public final class PlayStore {
    /** Lists the product and lets every purchase flow buy it. */
    public static void sellPaid(String productId) {
        BillingClient.listed.put(productId, new ProductDetails(productId, "US$0.99", "USD"));
        BillingClient.paid = true;
    }

    /** A purchase bought for the order and left unconsumed, as after a crash. */
    public static void leaveUnfinished(String packageName, String productId, String orderId) {
        BillingClient.owned.add(new Purchase(packageName, productId, orderId));
    }

    public static int owned() {
        return BillingClient.owned.size();
    }

    public static void reset() {
        BillingClient.listed.clear();
        BillingClient.owned.clear();
        BillingClient.paid = false;
    }
}
