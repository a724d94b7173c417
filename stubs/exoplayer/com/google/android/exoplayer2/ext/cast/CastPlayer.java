// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player that controls a cast receiver through the current cast session. With no session it has
 * nothing to control: it stays idle and ignores commands. The Cast stand-in never has a session, so
 * its listeners are kept but never called.
 */
public final class CastPlayer extends BasePlayer {

    /** Told when a cast session becomes available or goes away. */
    public interface SessionAvailabilityListener {
        void onCastSessionAvailable();

        void onCastSessionUnavailable();
    }

    private final CastContext castContext;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private SessionAvailabilityListener sessionAvailabilityListener;

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
    }

    private CastSession currentSession() {
        return castContext == null ? null : castContext.getSessionManager().getCurrentCastSession();
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    public boolean isCastSessionAvailable() {
        return currentSession() != null;
    }

    /** Loads one item on the receiver, starting at the position. */
    public void loadItem(MediaQueueItem item, long positionMs) {
        loadItems(new MediaQueueItem[] {item}, 0, positionMs, 0);
    }

    /** Loads a queue on the receiver; with no session there is no receiver, and nothing is loaded. */
    public void loadItems(MediaQueueItem[] items, int startIndex, long positionMs, int repeatMode) {
        // No session: no receiver.
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Idle: there is no receiver playing. */
    @Override
    public int getPlaybackState() {
        return STATE_IDLE;
    }

    /** With no session there is no receiver to start or pause. */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        // No session: no receiver.
    }

    @Override
    public boolean getPlayWhenReady() {
        return false;
    }

    /** With no session there is no receiver to seek. */
    @Override
    public void seekTo(long positionMs) {
        // No session: no receiver.
    }

    /** With no session there is no receiver to stop. */
    @Override
    public void stop(boolean reset) {
        // No session: no receiver.
    }

    @Override
    public void release() {
        sessionAvailabilityListener = null;
        listeners.clear();
    }

    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        return false;
    }

    @Override
    public boolean isPlayingAd() {
        return false;
    }
}
