// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import com.google.android.exoplayer2.Player;
import java.util.Collections;

/** Publishes the player's queue to the media session, with descriptions from the subclass. */
public abstract class TimelineQueueNavigator {

    private final MediaSessionCompat mediaSession;

    public TimelineQueueNavigator(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    /** The description of the item in the given window of the player. */
    public abstract MediaDescriptionCompat getMediaDescription(Player player, int windowIndex);

    /** The stand-in players play one item at a time: the queue is that one window. */
    void publishQueue(Player player) {
        mediaSession.setQueue(Collections.singletonList(
                new MediaSessionCompat.QueueItem(getMediaDescription(player, 0), 0)));
    }
}
