// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.ext.mediasession;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import com.google.android.exoplayer2.Player;

/**
 * Connects a player to a media session: the session shows the player's state, and the session's
 * play, pause, seek and stop commands go to the player.
 */
public final class MediaSessionConnector {

    /** Prepares playback on request of the session; only ever passed as null here. */
    public interface PlaybackPreparer {
    }

    /**
     * This stub uses a fixed set of actions. ExoPlayer's connector works out the actions from the
     * player and the queue navigator, and adds others such as fast-forward, rewind and skip where
     * they apply.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_STOP;

    private final MediaSessionCompat mediaSession;
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            publishPlaybackState();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            publishPlaybackState();
        }
    };
    private Player player;
    private PlaybackPreparer playbackPreparer;
    private TimelineQueueNavigator queueNavigator;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }

            @Override
            public void onPause() {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }

            @Override
            public void onSeekTo(long positionMs) {
                if (player != null) {
                    player.seekTo(positionMs);
                }
            }

            @Override
            public void onStop() {
                if (player != null) {
                    player.stop();
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    public void setQueueNavigator(TimelineQueueNavigator queueNavigator) {
        this.queueNavigator = queueNavigator;
        if (player != null && queueNavigator != null) {
            queueNavigator.publishQueue(player);
        }
    }

    /** Connects the player, or disconnects with null. */
    public void setPlayer(Player player, PlaybackPreparer playbackPreparer) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        // The preparer is kept but never called in this stub. ExoPlayer's connector asks it to
        // prepare when the session's play command arrives while the player is idle.
        this.playbackPreparer = playbackPreparer;
        if (player != null) {
            player.addListener(playerListener);
            if (queueNavigator != null) {
                queueNavigator.publishQueue(player);
            }
            publishPlaybackState();
        }
    }

    private void publishPlaybackState() {
        if (player == null) {
            return;
        }
        int state;
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                state = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case Player.STATE_READY:
                state = player.getPlayWhenReady()
                        ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_ENDED:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            default:
                state = PlaybackStateCompat.STATE_NONE;
        }
        float speed = state == PlaybackStateCompat.STATE_PLAYING ? 1f : 0f;
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, player.getCurrentPosition(), speed)
                .build());
    }
}
