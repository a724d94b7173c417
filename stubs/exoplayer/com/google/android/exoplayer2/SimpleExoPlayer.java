// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The local player. It renders nothing: preparing a source moves it to buffering and then ready,
 * its position advances on the clock while it plays, and it ends when the position reaches the
 * duration, which is known for local files (read from the file's header). A missing local file
 * fails as a source error. Listeners are called on the main thread.
 */
public class SimpleExoPlayer extends BasePlayer {

    private interface ListenerCall {
        void call(EventListener listener);
    }

    private final Context context;
    private final DefaultTrackSelector trackSelector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endOfMedia = this::onEndOfMedia;

    private MediaSource mediaSource;
    private AudioAttributes audioAttributes;
    private boolean handleAudioFocus;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    /** The position at clockStartMs. */
    private long positionMs;
    private long clockStartMs;
    private long durationMs = C.TIME_UNSET;
    /** Counts prepares and stops, so that a load posted for an earlier source is dropped. */
    private int preparationId;

    SimpleExoPlayer(Context context, DefaultTrackSelector trackSelector) {
        this.context = context.getApplicationContext();
        this.trackSelector = trackSelector;
    }

    /** Prepares the player to play the source, from its start. */
    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        final int id = ++preparationId;
        mainHandler.removeCallbacks(endOfMedia);
        positionMs = 0;
        clockStartMs = SystemClock.elapsedRealtime();
        durationMs = C.TIME_UNSET;
        playbackState = STATE_BUFFERING;
        notifyStateChanged();
        mainHandler.post(() -> load(id));
    }

    /** Keeps the audio attributes; the stand-in plays no sound, so it never takes audio focus. */
    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        this.audioAttributes = audioAttributes;
        this.handleAudioFocus = handleAudioFocus;
    }

    private void load(int id) {
        if (id != preparationId) {
            return;
        }
        File file = mediaSource instanceof ExtractorMediaSource
                ? localFile(((ExtractorMediaSource) mediaSource).getUri()) : null;
        if (file != null && !file.isFile()) {
            fail(new FileNotFoundException(file.getPath()));
            return;
        }
        if (file != null) {
            durationMs = readDurationMs(file);
        }
        positionMs = durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs);
        clockStartMs = SystemClock.elapsedRealtime();
        playbackState = STATE_READY;
        notifyStateChanged();
        scheduleEndOfMedia();
    }

    private void fail(IOException cause) {
        final ExoPlaybackException error =
                new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, cause);
        playbackState = STATE_IDLE;
        post(listener -> listener.onPlayerError(error));
        notifyStateChanged();
    }

    /** The file a URI without a scheme or with the file scheme names, or null for other URIs. */
    private static File localFile(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        String scheme = uri.getScheme();
        return scheme == null || "file".equals(scheme) ? new File(uri.getPath()) : null;
    }

    private static long readDurationMs(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? C.TIME_UNSET : Long.parseLong(duration);
        } catch (RuntimeException e) {
            // Not a format the platform reads: the duration stays unknown.
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // Nothing to free.
            }
        }
    }

    private boolean isAdvancing() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /** Takes the position reached so far as the new starting point of the clock. */
    private void holdPosition() {
        positionMs = getCurrentPosition();
        clockStartMs = SystemClock.elapsedRealtime();
    }

    private void scheduleEndOfMedia() {
        mainHandler.removeCallbacks(endOfMedia);
        if (isAdvancing() && durationMs != C.TIME_UNSET) {
            mainHandler.postDelayed(endOfMedia, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void onEndOfMedia() {
        positionMs = durationMs;
        clockStartMs = SystemClock.elapsedRealtime();
        playbackState = STATE_ENDED;
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        final boolean playWhenReady = this.playWhenReady;
        final int playbackState = this.playbackState;
        post(listener -> listener.onPlayerStateChanged(playWhenReady, playbackState));
    }

    /** Calls the listeners registered now that are still registered when the call is made. */
    private void post(ListenerCall call) {
        final Object[] targets = listeners.toArray();
        mainHandler.post(() -> {
            for (Object listener : targets) {
                if (listeners.contains(listener)) {
                    call.call((EventListener) listener);
                }
            }
        });
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        holdPosition();
        this.playWhenReady = playWhenReady;
        notifyStateChanged();
        scheduleEndOfMedia();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Seeks within the current item; {@link C#TIME_UNSET} seeks to its start. */
    @Override
    public void seekTo(long positionMs) {
        long target = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            target = Math.min(target, durationMs);
        }
        this.positionMs = target;
        clockStartMs = SystemClock.elapsedRealtime();
        if (playbackState == STATE_ENDED && target < durationMs) {
            playbackState = STATE_READY;
            notifyStateChanged();
        }
        post(listener -> listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
        post(EventListener::onSeekProcessed);
        scheduleEndOfMedia();
    }

    @Override
    public void stop(boolean reset) {
        preparationId++;
        mainHandler.removeCallbacks(endOfMedia);
        holdPosition();
        if (reset) {
            mediaSource = null;
            positionMs = 0;
            durationMs = C.TIME_UNSET;
        }
        if (playbackState != STATE_IDLE) {
            playbackState = STATE_IDLE;
            notifyStateChanged();
        }
    }

    /** Stops for good: listeners get no further calls. */
    @Override
    public void release() {
        stop(/* reset= */ true);
        listeners.clear();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (isAdvancing()) {
            position += SystemClock.elapsedRealtime() - clockStartMs;
        }
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** A single file or stream is one fixed window. */
    @Override
    public boolean isCurrentWindowDynamic() {
        return false;
    }

    /** Extractor sources carry no ads. */
    @Override
    public boolean isPlayingAd() {
        return false;
    }
}
