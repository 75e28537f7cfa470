// Stand-in for the Adjust SDK (v4) AdjustEvent: an event token with its callback parameters, revenue and order id.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private final Map<String, String> callbackParameters = new LinkedHashMap<>();
    private String revenue = "";
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    /**
     * Keeps revenue and currency only as text for toString, unlike Adjust, which stores them as
     * fields.
     */
    public void setRevenue(double revenue, String currency) {
        this.revenue = ", revenue " + revenue + " " + currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "event " + eventToken + " " + callbackParameters + revenue + (orderId == null ? "" : ", order " + orderId);
    }
}
