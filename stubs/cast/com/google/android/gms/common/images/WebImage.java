// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.common.images;

import android.net.Uri;

/** An image at a web address. */
public final class WebImage {

    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }
}
