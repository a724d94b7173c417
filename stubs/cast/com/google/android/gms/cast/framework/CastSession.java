// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: no cast device is ever found.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** A session with a cast device; as no device is ever found, none is ever made. */
public class CastSession {

    private final RemoteMediaClient remoteMediaClient;

    CastSession(RemoteMediaClient remoteMediaClient) {
        this.remoteMediaClient = remoteMediaClient;
    }

    /** The client of the receiver's media channel, or null. */
    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    /** Sends a message to the receiver on the namespace; this stand-in has no receiver to send to. */
    public void sendMessage(String namespace, String message) {
    }
}
