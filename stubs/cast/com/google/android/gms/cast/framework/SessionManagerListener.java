// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast.framework;

/** Told when a session starts or ends. */
public interface SessionManagerListener<T> {

    void onSessionStarted(T session, String sessionId);

    void onSessionEnded(T session, int error);
}
