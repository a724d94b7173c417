// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: no cast device is ever found.
package com.google.android.gms.cast;

/** The status of the media on a cast receiver. */
public class MediaStatus {

    private MediaStatus() {}

    /** The receiver went idle because the item played to its end. */
    public static final int IDLE_REASON_FINISHED = 1;
}
