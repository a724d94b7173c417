// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: no cast device is ever found.
package com.google.android.gms.cast.framework;

/** Keeps the current cast session; no device is ever found, so there never is one. */
public class SessionManager {

    private CastSession currentCastSession;

    SessionManager() {}

    /** The current cast session, or null. */
    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }
}
