// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: no cast device is ever found.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.View;

/** Sets up media route buttons for casting. */
public final class CastButtonFactory {

    private CastButtonFactory() {}

    /**
     * Sets up a media route button (androidx.mediarouter's MediaRouteButton, a View). No cast device
     * is ever found, so there are no routes to offer: the button is left as it is.
     */
    public static void setUpMediaRouteButton(Context context, View mediaRouteButton) {
    }
}
