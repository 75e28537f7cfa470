package com.lorlenix.sdk.net.result.ResultCreateOrder;

import java.io.Serializable;

/**
 * One pay method of an order: type "google" pays in Google Play, "h5" on the web page at order_url.
 */
public class ResultCreateOrderPaymentMethod implements Serializable {
    private String name;
    private String type;
    private String logo;
    private String order_url;
    private String note;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public String getOrder_url() {
        return order_url;
    }

    public String getNote() {
        return note;
    }
}
