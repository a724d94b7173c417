// Stand-in for PageIndicatorView (com.rd.utils) in this SDK's build.
package com.rd.utils;

import android.content.res.Resources;

public final class DensityUtils {
    private DensityUtils() {
    }

    /** dp in pixels at the screen's density. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
