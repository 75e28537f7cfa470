package com.lorlenix.sdk.net.result.ResultCheckOrder;

import com.lorlenix.sdk.net.result.ResultPublic.ResultPublicBody;

/**
 * The order status answer; the order's pay_status is "1" when paid, "0" when not.
 */
public class ResultCheckOrderBody extends ResultPublicBody {
    private Order order;

    public Order getOrder() {
        return order;
    }

    public static class Order {
        private String id;
        private String pay_status;

        public String getId() {
            return id;
        }

        public String getPay_status() {
            return pay_status;
        }
    }
}
