// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.util;

import androidx.annotation.Nullable;

/** Argument and state checks. */
public final class Assertions {

    private Assertions() {}

    /** Throws {@link IllegalStateException} if the expression is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Returns the reference, or throws {@link NullPointerException} if it is null. */
    public static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
