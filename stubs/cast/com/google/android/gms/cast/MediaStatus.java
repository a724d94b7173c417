// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast;

/** The status of the media on a cast receiver. */
public class MediaStatus {

    private MediaStatus() {}

    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    /** The receiver went idle because the item played to its end. */
    public static final int IDLE_REASON_FINISHED = 1;
    /** A sender stopped the item. */
    public static final int IDLE_REASON_CANCELED = 2;
    /** The item could not be loaded or read. */
    public static final int IDLE_REASON_ERROR = 4;
}
