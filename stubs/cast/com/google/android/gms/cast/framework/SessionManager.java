// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the current cast session. There is one device, the stand-in receiver; a person picks it
 * with the cast button, which starts a session, and ends the session there too.
 */
public class SessionManager {

    /** The one cast device this stand-in offers. */
    public static final String DEVICE_NAME = "Living room speaker";

    private final CopyOnWriteArrayList<SessionManagerListener<CastSession>> listeners =
            new CopyOnWriteArrayList<>();
    private CastSession currentCastSession;
    private int sessions;

    SessionManager() {}

    /** The current cast session, or null. */
    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    public void addSessionManagerListener(SessionManagerListener<CastSession> listener,
            Class<CastSession> sessionClass) {
        listeners.addIfAbsent(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener<CastSession> listener,
            Class<CastSession> sessionClass) {
        listeners.remove(listener);
    }

    /** Starts a session with the device, as picking it from the cast button's list does. */
    void startSession() {
        endCurrentSession(true);
        currentCastSession = new CastSession(new RemoteMediaClient());
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionStarted(currentCastSession, "session-" + ++sessions);
        }
    }

    /** Ends the current session; with stopCasting the receiver stops its media too. */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentCastSession;
        if (session == null) {
            return;
        }
        currentCastSession = null;
        for (SessionManagerListener<CastSession> listener : listeners) {
            listener.onSessionEnded(session, 0);
        }
        if (stopCasting) {
            session.getRemoteMediaClient().stop();
        }
    }
}
