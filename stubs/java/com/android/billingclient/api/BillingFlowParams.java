// Stand-in for Google Play Billing BillingFlowParams: the product a purchase flow buys and the account it is for.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    ProductDetails productDetails;
    String obfuscatedAccountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        /** One product per flow, as one-time products are bought here. */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            // Only the first entry is kept, unlike Play Billing, which keeps the whole list; an
            // empty list throws here at once.
            params.productDetails = list.get(0).productDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            params.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    public static final class ProductDetailsParams {
        ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
