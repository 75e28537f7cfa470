package com.lorlenix.sdk.net.result.ResultCreateOrder;

import java.io.Serializable;
import java.util.List;

/**
 * The create-order answer: the SDK order with its price and the pay methods offered for it.
 * Serializable, as the pay dialog hands it on in a Bundle.
 */
public class ResultCreateOrderBody implements Serializable {
    private String status;
    private String errmsg;
    private Order order;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Order getOrder() {
        return order;
    }

    public static class Order implements Serializable {
        private String id;
        private String price;
        private String currency;
        private List<ResultCreateOrderPaymentMethod> pay_method;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getCurrency() {
            return currency;
        }

        public List<ResultCreateOrderPaymentMethod> getPay_method() {
            return pay_method;
        }
    }
}
