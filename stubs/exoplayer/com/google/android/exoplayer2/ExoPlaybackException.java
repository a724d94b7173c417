// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure, as reported to {@link Player.EventListener#onPlayerError}. */
public final class ExoPlaybackException extends Exception {

    /** The media source could not be read. */
    public static final int TYPE_SOURCE = 0;
    /** A renderer failed. */
    public static final int TYPE_RENDERER = 1;
    /** Something unexpected failed. */
    public static final int TYPE_UNEXPECTED = 2;

    private final int type;

    ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /** One of the TYPE_ constants. */
    public int getType() {
        return type;
    }

    /** The cause of a {@link #TYPE_SOURCE} failure. */
    public IOException getSourceException() {
        if (type != TYPE_SOURCE) {
            throw new IllegalStateException("Not a source error");
        }
        return (IOException) getCause();
    }
}
