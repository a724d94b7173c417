// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Controls the media on the receiver of a cast session. The stand-in is the receiver too: it opens
 * a loaded item's URL on a thread of its own and reads the WAV audio there at the pace its header
 * gives, so its position follows what it has played. A URL that does not answer, or serves no WAV,
 * leaves it idle with IDLE_REASON_ERROR; an item read to its end goes idle with
 * IDLE_REASON_FINISHED. Callbacks are called on the main thread.
 */
public class RemoteMediaClient {

    /** Told when the receiver's media status changes. */
    public abstract static class Callback {
        public void onStatusUpdated() {}
    }

    /** No read timeout: a live stream may send nothing for a while, as when its source pauses. */
    private static final OkHttpClient HTTP =
            new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Callback> callbacks = new CopyOnWriteArraySet<>();

    private MediaInfo mediaInfo;
    /** Counts loads and stops, so that the reader of an earlier load ends. */
    private int loadId;
    /** The current load's request; cancelling it ends its reader's reads at once. */
    private Call call;
    private boolean idle = true;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private boolean playing;
    /** Loaded, with no audio read yet. */
    private boolean buffering;
    private long positionMs;
    private long durationMs = MediaInfo.UNKNOWN_DURATION;

    /** Made by the session, for its media channel. */
    public RemoteMediaClient() {}

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Loads the item and plays it from the position (ms), at once with autoplay. */
    public synchronized void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        close();
        this.mediaInfo = mediaInfo;
        idle = false;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        playing = autoplay;
        buffering = true;
        positionMs = Math.max(0, playPosition);
        durationMs = MediaInfo.UNKNOWN_DURATION;
        final int id = loadId;
        final long start = positionMs;
        Thread reader = new Thread(() -> read(id, mediaInfo.getContentId(), start), "cast-receiver");
        reader.setDaemon(true);
        reader.start();
        notifyStatus();
    }

    public synchronized void play() {
        if (!idle) {
            playing = true;
            notifyAll();
            notifyStatus();
        }
    }

    public synchronized void pause() {
        if (!idle) {
            playing = false;
            notifyStatus();
        }
    }

    /** Plays on from the position (ms): the receiver reads the item again from there. */
    public synchronized void seek(long position) {
        if (mediaInfo != null) {
            load(mediaInfo, playing, position);
        }
    }

    public synchronized void stop() {
        if (!idle) {
            close();
            goIdle(MediaStatus.IDLE_REASON_CANCELED);
        }
    }

    public synchronized MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** One of MediaStatus's PLAYER_STATE_ values. */
    public synchronized int getPlayerState() {
        if (idle) {
            return MediaStatus.PLAYER_STATE_IDLE;
        }
        if (!playing) {
            return MediaStatus.PLAYER_STATE_PAUSED;
        }
        return buffering ? MediaStatus.PLAYER_STATE_BUFFERING : MediaStatus.PLAYER_STATE_PLAYING;
    }

    /** Why the receiver is idle, as a MediaStatus IDLE_REASON_ value. */
    public synchronized int getIdleReason() {
        return idleReason;
    }

    public synchronized long getApproximateStreamPosition() {
        return positionMs;
    }

    /** The item's length in ms, or MediaInfo.UNKNOWN_DURATION for a stream with no end given. */
    public synchronized long getStreamDuration() {
        return durationMs;
    }

    private void close() {
        loadId++;
        if (call != null) {
            call.cancel();
            call = null;
        }
        notifyAll();
    }

    private void goIdle(int reason) {
        idle = true;
        idleReason = reason;
        notifyStatus();
    }

    private void notifyStatus() {
        mainHandler.post(() -> {
            for (Callback callback : callbacks) {
                callback.onStatusUpdated();
            }
        });
    }

    /** The receiver's playback of one load: header, start position, then the audio in real time. */
    private void read(int id, String url, long startMs) {
        Response response = null;
        try {
            Call http = HTTP.newCall(new Request.Builder().url(url).build());
            synchronized (this) {
                if (id != loadId) {
                    return;
                }
                call = http;
            }
            response = http.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            DataInputStream in = new DataInputStream(response.body().byteStream());
            // RIFF header, then chunks up to "data": "fmt " gives the byte rate and frame size.
            byte[] name = new byte[4];
            in.readFully(name);
            in.readInt();
            byte[] wave = new byte[4];
            in.readFully(wave);
            if (!"RIFF".equals(new String(name, StandardCharsets.US_ASCII))
                    || !"WAVE".equals(new String(wave, StandardCharsets.US_ASCII))) {
                throw new IOException("Not a WAV stream: " + url);
            }
            int byteRate = 0;
            int frameSize = 1;
            long dataSize;
            while (true) {
                in.readFully(name);
                long size = Integer.toUnsignedLong(Integer.reverseBytes(in.readInt()));
                String chunk = new String(name, StandardCharsets.US_ASCII);
                if (chunk.equals("data")) {
                    // 0xFFFFFFFF marks an open-ended stream.
                    dataSize = size == 0xFFFFFFFFL ? -1 : size;
                    break;
                }
                byte[] body = new byte[(int) size];
                in.readFully(body);
                if (chunk.equals("fmt ")) {
                    ByteBuffer fmt = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                    byteRate = fmt.getInt(8);
                    frameSize = Math.max(1, fmt.getShort(12));
                }
            }
            if (byteRate <= 0) {
                throw new IOException("No WAV format: " + url);
            }
            byte[] buffer = new byte[Math.max(frameSize, byteRate / 10 / frameSize * frameSize)];
            long skip = startMs * byteRate / 1000 / frameSize * frameSize;
            while (skip > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, skip));
                if (n < 0) {
                    break;
                }
                skip -= n;
            }
            synchronized (this) {
                if (id != loadId) {
                    return;
                }
                durationMs = dataSize < 0 ? MediaInfo.UNKNOWN_DURATION : dataSize * 1000 / byteRate;
                buffering = false;
                notifyStatus();
            }
            long played = 0;
            long clockBytes = 0;
            long clockStart = System.nanoTime();
            while (true) {
                synchronized (this) {
                    while (id == loadId && !playing) {
                        wait();
                        clockBytes = 0;
                        clockStart = System.nanoTime();
                    }
                    if (id != loadId) {
                        return;
                    }
                }
                int n = in.read(buffer);
                synchronized (this) {
                    if (id != loadId) {
                        return;
                    }
                    if (n < 0) {
                        call = null;
                        positionMs = durationMs < 0 ? positionMs : durationMs;
                        goIdle(MediaStatus.IDLE_REASON_FINISHED);
                        return;
                    }
                    played += n;
                    positionMs = startMs + played * 1000 / byteRate;
                }
                // Plays in real time: waits until the audio read so far is due.
                clockBytes += n;
                long aheadMs = clockBytes * 1000 / byteRate - (System.nanoTime() - clockStart) / 1_000_000;
                if (aheadMs > 0) {
                    Thread.sleep(aheadMs);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // An address that can't be read, or no WAV there; a cancelled load ends quietly.
            synchronized (this) {
                if (id == loadId) {
                    call = null;
                    goIdle(MediaStatus.IDLE_REASON_ERROR);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
