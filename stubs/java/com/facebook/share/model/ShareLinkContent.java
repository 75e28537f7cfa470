// Stand-in for the Facebook SDK ShareLinkContent: a link to share, with an optional quote.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private String quote;
    private Uri contentUrl;

    @Override
    public String toString() {
        return "link " + contentUrl + (quote == null ? "" : ", quote " + quote);
    }

    public static final class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setQuote(String quote) {
            content.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
