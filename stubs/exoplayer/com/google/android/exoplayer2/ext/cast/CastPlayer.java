// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player that controls a cast receiver through the current cast session's remote media client.
 * It hears the session manager: a session that starts or ends is reported to its
 * {@link SessionAvailabilityListener}, and the receiver's status to its event listeners. With no
 * session it has nothing to control: it stays idle and ignores commands.
 */
public final class CastPlayer extends BasePlayer {

    /** Told when a cast session becomes available or goes away. */
    public interface SessionAvailabilityListener {
        void onCastSessionAvailable();

        void onCastSessionUnavailable();
    }

    private final CastContext castContext;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final SessionManagerListener<CastSession> sessionListener =
            new SessionManagerListener<CastSession>() {
                @Override
                public void onSessionStarted(CastSession session, String sessionId) {
                    setRemoteMediaClient(session.getRemoteMediaClient());
                }

                @Override
                public void onSessionEnded(CastSession session, int error) {
                    setRemoteMediaClient(null);
                }
            };
    private final RemoteMediaClient.Callback statusCallback = new RemoteMediaClient.Callback() {
        @Override
        public void onStatusUpdated() {
            updateState();
        }
    };
    private SessionAvailabilityListener sessionAvailabilityListener;
    private RemoteMediaClient remoteMediaClient;
    private boolean playWhenReady;
    private boolean reportedPlayWhenReady;
    private int reportedState = STATE_IDLE;
    /** The receiver's last known position, kept when the session goes. */
    private long lastPositionMs;

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        CastSession session = castContext.getSessionManager().getCurrentCastSession();
        setRemoteMediaClient(session == null ? null : session.getRemoteMediaClient());
    }

    private void setRemoteMediaClient(RemoteMediaClient client) {
        if (remoteMediaClient == client) {
            return;
        }
        if (remoteMediaClient != null) {
            lastPositionMs = remoteMediaClient.getApproximateStreamPosition();
            remoteMediaClient.unregisterCallback(statusCallback);
        }
        remoteMediaClient = client;
        if (client != null) {
            client.registerCallback(statusCallback);
        }
        if (sessionAvailabilityListener != null) {
            if (client != null) {
                sessionAvailabilityListener.onCastSessionAvailable();
            } else {
                sessionAvailabilityListener.onCastSessionUnavailable();
            }
        }
        if (client != null) {
            updateState();
        }
    }

    /** Follows the receiver's status and tells the event listeners of a change. */
    private void updateState() {
        int remoteState = remoteMediaClient == null
                ? MediaStatus.PLAYER_STATE_IDLE : remoteMediaClient.getPlayerState();
        if (remoteState == MediaStatus.PLAYER_STATE_PLAYING) {
            playWhenReady = true;
        } else if (remoteState == MediaStatus.PLAYER_STATE_PAUSED) {
            playWhenReady = false;
        }
        int state = getPlaybackState();
        if (state != reportedState || playWhenReady != reportedPlayWhenReady) {
            reportedState = state;
            reportedPlayWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                // This stub tells its event listeners only of state and play-when-ready changes.
                // ExoPlayer's CastPlayer also reports timeline, track and position-discontinuity
                // changes.
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    public boolean isCastSessionAvailable() {
        return remoteMediaClient != null;
    }

    /** Loads one item on the receiver, starting at the position. */
    public void loadItem(MediaQueueItem item, long positionMs) {
        loadItems(new MediaQueueItem[] {item}, 0, positionMs, 0);
    }

    /** Loads the queue's start item on the receiver, which plays it from the position. */
    public void loadItems(MediaQueueItem[] items, int startIndex, long positionMs, int repeatMode) {
        if (remoteMediaClient != null) {
            // Only the start item is loaded here, and the rest of the queue and the repeat mode
            // are ignored. ExoPlayer's CastPlayer loads the whole array as the receiver's queue,
            // from startIndex, with the repeat mode applied.
            remoteMediaClient.load(items[startIndex].getMedia(), true, positionMs);
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** The receiver's state: playing and paused are ready; idle with no receiver. */
    @Override
    public int getPlaybackState() {
        if (remoteMediaClient == null) {
            return STATE_IDLE;
        }
        switch (remoteMediaClient.getPlayerState()) {
            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_PAUSED:
                return STATE_READY;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                return STATE_BUFFERING;
            default:
                return STATE_IDLE;
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (remoteMediaClient == null) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (playWhenReady) {
            remoteMediaClient.play();
        } else {
            remoteMediaClient.pause();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (remoteMediaClient != null) {
            remoteMediaClient.seek(positionMs == C.TIME_UNSET ? 0 : positionMs);
        }
    }

    @Override
    public void stop(boolean reset) {
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
    }

    @Override
    public void release() {
        castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        if (remoteMediaClient != null) {
            remoteMediaClient.unregisterCallback(statusCallback);
            remoteMediaClient = null;
        }
        sessionAvailabilityListener = null;
        listeners.clear();
    }

    @Override
    public long getDuration() {
        long duration = remoteMediaClient == null
                ? MediaInfo.UNKNOWN_DURATION : remoteMediaClient.getStreamDuration();
        return duration < 0 ? C.TIME_UNSET : duration;
    }

    @Override
    public long getCurrentPosition() {
        if (remoteMediaClient != null) {
            lastPositionMs = remoteMediaClient.getApproximateStreamPosition();
        }
        return lastPositionMs;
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
