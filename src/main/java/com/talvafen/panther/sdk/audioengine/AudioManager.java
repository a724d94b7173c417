/*
 * Runs one process-wide audio engine: two decoders write into the two input queues of a Mixer, and
 * the mixed queue feeds both a local PCM player and a virtual source served over HTTP on a local
 * port. create builds and starts the singleton and destroy tears it down, so instance() returns
 * null outside that window. play loads the new track into mDecoderA. On a crossfade it first swaps
 * the two decoders, so the previous track keeps fading out in mDecoderB. Status, seek, pause and
 * resume act on mDecoderA. Decoder events from mDecoderA are reposted to the main thread for the
 * listener set with setTrackListener.
 */
package com.talvafen.panther.sdk.audioengine;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class AudioManager {

    private static final String TAG = "AE.AudioManager";

    /**
     * Any value other than DirectCut makes play keep the previous decoder running as the
     * fading-out one; the chosen value is passed unchanged to the decoders' fade calls.
     */
    public enum CrossFade {
        DirectCut,
        Linear,
        NonLinear,
        Sum
    }

    /**
     * Constant true, so every inUse() guard in this class passes.
     */
    private final static boolean mUseAudioEngine = true;
    private final static int HTTP_SERVER_PORT = 8282;

    /**
     * Set by create and cleared by destroy; instance() returns whatever is held here, including
     * null.
     */
    private static AudioManager mSingleton;
    private VirtualAudioSource mVirtualSource;
    /**
     * mDecoderA is always the foreground decoder, and mDecoderB is the one left fading out after a
     * crossfade; play swaps the two references.
     */
    private AudioDecoder mDecoderA;
    private AudioDecoder mDecoderB;
    private AudioDecoder.Listener mListener;
    /**
     * Bound to the main looper so listener callbacks run on the main thread, whatever thread the
     * decoder reports from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Mixer mMixer;
    private PCMPlayer mPcm;
    private TrackListItem mCurrentSong;

    /**
     * A fresh instance is started with the application context; destroy must be called to stop its
     * mixer, decoders and sinks.
     */
    public static void create (Application application) {
        mSingleton = new AudioManager();
        mSingleton.startup(application.getApplicationContext());
    }

    public static void destroy(){
        if (mSingleton != null) {
            mSingleton.shutdown();
            mSingleton = null;
        }
    }

    public static AudioManager instance () {
        return mSingleton;
    }

    public boolean inUse () {
        return mUseAudioEngine;
    }

    /**
     * shutdown runs first so that startup can be repeated on the same instance. Both sinks read
     * the same mixed queue, and local PCM output is the default until setOutputLocal changes it.
     */
    private void startup (Context context) {
        if (!inUse()) return;
        shutdown();
        Timber.d("Initializing...");
        // One listener is shared by both decoders. The identity check against mDecoderB happens at
        // callback time, so after a crossfade swap the outgoing track's ready, end and error
        // events are dropped. mListener is copied into a local first so that a concurrent
        // setTrackListener(null) cannot clear it between the null check and the post.
        AudioDecoder.Listener decoderListener = new AudioDecoder.Listener () {
            @Override
            public void onPlayerReady(AudioDecoder player)
            {
                if (player == mDecoderB) return;
                AudioDecoder.Listener l;
                if ((l = mListener) != null)
                    mHandler.post(() -> l.onPlayerReady(player));
            }

            @Override
            public void onPlayBackEnded(AudioDecoder player)
            {
                if (player == mDecoderB) return;
                AudioDecoder.Listener l;
                if ((l = mListener) != null)
                    mHandler.post(() -> l.onPlayBackEnded(player));
            }

            @Override
            public void onPlayerError(AudioDecoder player)
            {
                if (player == mDecoderB) return;
                AudioDecoder.Listener l;
                if ((l = mListener) != null)
                    mHandler.post(() -> l.onPlayerError(player));
            }

        };
        mMixer = new Mixer();
        mMixer.start();
        mDecoderA = new AudioDecoder(mMixer.getSourceA());
        mDecoderA.setListener(decoderListener);
        mDecoderB = new AudioDecoder(mMixer.getSourceB());
        mDecoderB.setListener(decoderListener);
        mPcm = new PCMPlayer(mMixer.getMixed());
        mPcm.setDeliveringAudio(true);
        mPcm.start();
        try {
            mVirtualSource = new VirtualAudioSource(context, HTTP_SERVER_PORT, mMixer.getMixed());
            mVirtualSource.setDeliveringAudio(false);
            mVirtualSource.start();
        } catch (IOException e) {
            Timber.e("Unable to start virtual source");
        }
    }

    /**
     * Both sinks stop taking audio before the mixer thread is joined, then the decoders and sinks
     * are stopped. Every field is nulled, so a second call does nothing.
     */
    private void shutdown () {
        if (!inUse()) return;
        Timber.d("Shutting Down...");
        if (mVirtualSource != null) {
            mVirtualSource.setDeliveringAudio(false);
        }
        if (mPcm != null) {
            mPcm.setDeliveringAudio(false);
        }
        if (mMixer != null) {
            mMixer.stop();
            mMixer = null;
        }
        if (mDecoderA != null) {
            mDecoderA.stop();
            mDecoderA = null;
        }
        if (mDecoderB != null) {
            mDecoderB.stop();
            mDecoderB = null;
        }
        if (mVirtualSource != null) {
            mVirtualSource.stop();
            mVirtualSource = null;
        }
        if (mPcm != null) {
            mPcm.stop();
            mPcm = null;
        }
        mListener = null;
        mCurrentSong = null;
        Timber.d("Done!");
    }

    public String getLocalStreamUrl () {
        if (mVirtualSource != null)
            return mVirtualSource.getLocalStreamUrl();
        return null;
    }

    public String getWifiStreamUrl () {
        if (mVirtualSource != null)
            return mVirtualSource.getWifiStreamUrl();
        return null;
    }

    /**
     * elapsedRealtimeNanos keeps counting through device sleep; for example, 5,000,000,000 ns
     * becomes 5,000,000 µs.
     */
    public static long clockMicroseconds () {
        return SystemClock.elapsedRealtimeNanos() / 1000;
    }

    public void play (final TrackListItem songItem,
                      final long cueInMs,
                      final long seekFromCueMs,
                      final Long cueOutMs,
                      final float vol,
                      final CrossFade cross,
                      final long crossDur,
                      final long playbackCompletedOffsetMs) {

        if (!inUse()) return;
        if (mDecoderA == null) {
            Timber.e("Invalid decoder state!");
            return;
        }

        if (songItem == null) {
            Timber.e("Invalid track list item!");
            return;
        }

        final String trackFileUrlA = songItem.getLocal_file();

        // Prefer the downloaded file when it exists, otherwise stream from the remote URL
        final String finalTrackFileUrlA = (trackFileUrlA != null && !trackFileUrlA.isEmpty() && new File(trackFileUrlA).exists()) ? trackFileUrlA : songItem.getFile_url();

        if (finalTrackFileUrlA == null || finalTrackFileUrlA.isEmpty()) {
            Timber.e("Invalid track file A URL!");
            return;
        }
        // Swapping makes the previous foreground decoder become mDecoderB, so it can fade out
        // while the new track loads into the decoder that was idle. With DirectCut the same
        // decoder simply gets a new source.
        if (cross != CrossFade.DirectCut){
            AudioDecoder pTmp = mDecoderA;
            mDecoderA = mDecoderB;
            mDecoderB = pTmp;
        }
        mDecoderA.setSource(finalTrackFileUrlA, cueInMs, seekFromCueMs, cueOutMs, vol, playbackCompletedOffsetMs);

        mCurrentSong = songItem;

        // For example, cross=Linear and crossDur=3000 fades the new track in and the old one out
        // using that same 3000 value, and the old decoder is set to expire after it.
        if (cross != CrossFade.DirectCut) {
            mDecoderA.setFadeIn(crossDur, cross);
            mDecoderB.setFadeOut(crossDur, cross);
            mDecoderB.setExpiration(crossDur);
        }
        // Passes true only for a direct cut.
        mPcm.resume(cross == CrossFade.DirectCut);
}
    private void cancelBackgroundDecoder () {
        if (mDecoderB != null)
            mDecoderB.stop();
    }

    public boolean isPlaying() {
        if (!inUse()) return false;
        if (mDecoderA == null) {
            Timber.e("Invalid decoder state!");
            return false;
        }
        return mDecoderA.isDecoding();
    }

    public boolean playEnded() {
        if (!inUse()) return false;
        if (mDecoderA == null) {
            Timber.e("Invalid decoder state!");
            return false;
        }
        return mDecoderA.playEnded();
    }

    public TrackListItem getCurrentSong() {
        return mCurrentSong;
    }

    /**
     * Stopping the fading decoder ends any crossfade in progress, and all three mixer queues are
     * reset after the seek.
     */
    public void seekTo(long millis) {
        if (!inUse()) return;
        if (mDecoderA == null) {
            Timber.e("Invalid decoder state!");
            return;
        }
        mDecoderA.seekTo(millis);
        cancelBackgroundDecoder();
        mMixer.getSourceA().reset();
        mMixer.getSourceB().reset();
        mMixer.getMixed().reset();
    }

    public void pause() {
        if (!inUse()) return;
        if(mDecoderA == null) {
            Timber.e("Invalid decoder state!");
            return;
        }
        mDecoderA.pause();
        mPcm.pause();
        // A paused track resumes without its crossfade partner.
        cancelBackgroundDecoder();
}

    public void resume(long fadeMillis) {
        if (!inUse()) return;
        if (mDecoderA == null) {
            Timber.e("Invalid decoder state!");
            return;
        }
        mDecoderA.resume(fadeMillis);
        mPcm.resume(false);
}

    /**
     * No null guard here: call only while the engine is started. The decoder's value is divided by
     * 1000, e.g. 12,345,000 becomes 12,345.
     */
    public Long getCurrentTimePlayed() {
        return mDecoderA.getPosition() / 1000L;
    }

    public Long getTrackDuration() {
        return mDecoderA.getDuration() / 1000L;
    }

    public void setTrackListener(AudioDecoder.Listener listener) {
        mListener = listener;
    }

    /**
     * The two sinks are exclusive: true plays through the PCM player and silences the HTTP stream,
     * and false does the reverse.
     */
    public void setOutputLocal (boolean  local) {
        Timber.d("setOutputLocal " + local);
        if (mPcm != null)
            mPcm.setDeliveringAudio(local);
        if (mVirtualSource != null)
            mVirtualSource.setDeliveringAudio(!local);
    }

    /**
     * Reports only the PCM player's state, and returns false when the engine is not started.
     */
    public boolean isOutputLocal () {
        if (mPcm != null)
            return mPcm.isDeliveringAudio();
        return false;
    }

}
