/*
 * Gathers the fields of one Google Play purchase (package, client id, token, product, store order
 * id, time, acknowledged flag) alongside the SDK-side orderId, price and currency, a req_type and
 * a timestamp.
 */
package com.lorlenix.sdk.net.req.ReqServerNotifyCheckOrder;

/**
 * Body of the Google purchase check: the purchase and the SDK order it pays.
 */
public class ReqServerNotifyCheckOrderBody {
    private String packageName;
    private String clientId;
    private String purchaseToken;
    private String productId;
    /**
     * googleOrderId and orderId are two different ids; keep them apart when filling the body.
     */
    private String googleOrderId;
    private String purchaseTime;
    /**
     * acknowledged is a primitive boolean, so it is false until set, unlike the string fields,
     * which start as null.
     */
    private boolean acknowledged;
    private String orderId;
    private String price;
    private String currency;
    private String req_type;
    private String timestamp;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setReq_type(String req_type) {
        this.req_type = req_type;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
