// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: no cast device is ever found.
package com.google.android.gms.cast.framework.media;

/** Controls the media on the receiver of a cast session. */
public class RemoteMediaClient {

    /** Why the receiver is idle, as a MediaStatus IDLE_REASON_ value (0: none). */
    private int idleReason;

    RemoteMediaClient() {}

    public int getIdleReason() {
        return idleReason;
    }
}
