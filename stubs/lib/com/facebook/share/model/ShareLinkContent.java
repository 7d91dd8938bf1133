// Stand-in for the Facebook SDK 4.x (ShareLinkContent): a link to share; nothing is shared, so the builder
// keeps nothing.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    public static final class Builder {

        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
