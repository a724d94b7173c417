package com.talvafen.panther.sdk.audioengine;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.nio.ByteBuffer;

import timber.log.Timber;

/**
 * This class is responsible for actually playing samples to the speaker
 */
public class PCMPlayer implements Runnable {
    private static final String TAG = "AE.PCMPlayer";

    /**
     * audio track constants
     */
    public static final int BUFFER_SIZE = 2048;
    private static final long SMOOTHING_USECS = 250_000L;

    /**
     * threaded member variables
     */
    private volatile boolean mThreadRunning = false;
    private Thread mThread;
    private volatile boolean mDeliveringAudio = false;

    /**
     * audio resources
     */
    private AudioTrack mTrack;
    private SampleQueue mSource;
    private boolean mShouldBePlaying = false;

    /**
     * audio playback member variables
     */
    private long mSmoothOutTsStart = -1;
    private long mSmoothInTsStart = -1;
    private short[] mModulationBuffer = new short[1];
    private boolean mFlushBuffers = false;
    private float mLastVolumeSet = 1.f;

    /**
     * Constructor.
     *
     * @param source A reference to the SampleQueue this instance should get audio samples from
     */
    public PCMPlayer(SampleQueue source) {
        mSource = source;
    }

    /**
     * Start the thread and audio track
     */
    public void start() {
        // A repeated start first joins the old thread and releases the old track.
        stop();

        // At least BUFFER_SIZE bytes even when the platform minimum is smaller. The track is fixed
        // at 44100 Hz stereo 16-bit, so queued buffers must already be in that format.
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT),
                BUFFER_SIZE);

        mTrack = new AudioTrack(android.media.AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM);

        mTrack.play();

        mThreadRunning = true;
        mThread = new Thread(this, TAG);
        mThread.start();

        Timber.d("start");
    }

    /**
     * Stops the thread and audio track. Blocks until the thread is shutdown.
     */
    public void stop() {
        if (mThread != null && mThread.isAlive()) {
            Timber.d("stop");
            mThreadRunning = false;
            try {
                // Blocks until the loop notices the flag. That can take up to one 100 ms idle
                // sleep or one blocking write.
                mThread.join();
            } catch (InterruptedException e) {
            }
            mThread = null;
        }

        // Released only after the thread is joined, so run() never writes to a released track.
        if (mTrack != null) {
            mTrack.release();
            mTrack = null;
        }
    }

    /**
     * This parameter is used to tell the thread to wait
     * and just keep reusing buffers, do not actually send
     * the audio to the speakers
     *
     * @return true if this thread should actually send samples to audio track
     */
    public boolean isDeliveringAudio() {
        return this.mDeliveringAudio;
    }

    /**
     * This parameter is used to tell the thread to wait
     * and just keep reusing buffers, do not actually send
     * the audio to the speakers
     *
     * @param d true if this thread should actually send samples to audio track
     */
    public void setDeliveringAudio(boolean d) {
        this.mDeliveringAudio = d;
    }

    /**
     * Call to tell this instance that playback has resumed so we should
     * transition from mute to loud. Start the smoothing equation
     * so we don't actually make noise immediately.
     */
    public void resume(boolean flush) {
        // A resume during a fade-out only cancels that fade-out. mShouldBePlaying is still true,
        // so no fade-in starts and gain returns straight to 1.
        mFlushBuffers = flush;
        if (!mShouldBePlaying) {
            mSmoothInTsStart = AudioManager.clockMicroseconds();
            mShouldBePlaying = true;
        }
        mSmoothOutTsStart = -1;
    }

    /**
     * Call to tell this instance that playback has paused so we should
     * transition from loud to mute. Start the smoothing equation
     * so we don't actually stop making noise immediately.
     */
    public void pause() {
        // Pausing while already stopped does nothing but drop a pending fade-in. mShouldBePlaying
        // becomes false only when the fade-out completes in modulationGain().
        if (mShouldBePlaying) {
            mSmoothOutTsStart = AudioManager.clockMicroseconds();
        }
        mSmoothInTsStart = -1;
    }


    @Override
    public void run() {
        Timber.d("run");

        byte[] d = new byte[1];

        while (mThreadRunning) {
            // While stopped, queued and cached buffers are discarded on every pass, so stale audio
            // is not heard after resume.
            if (!mShouldBePlaying) {
                // no long running operations here
                mSource.reset();

            }

            // the mDeliveringAudio flag tells us if we should send samples to the speaker
            if (!mDeliveringAudio || !mShouldBePlaying) {
                // we're not playing - let's just keep our CPU to ourselves
                try {
                    Thread.sleep(100);
                    continue;
                } catch (InterruptedException e) {

                }
            }

            // A flush requested by resume(true) empties the queue once. The pass then restarts so
            // gain is computed from the fresh state.
            if (mFlushBuffers) {
                mSource.reset();
                mFlushBuffers = false;
                continue;
            }

            // adjust the output level to match smoothing requirements
            float gain = modulationGain();

            // adjust our volume to match requested
            if (gain != mLastVolumeSet) {

                // Called only when the gain changes, not once per buffer.
                mTrack.setStereoVolume(gain, gain);

                mLastVolumeSet = gain;
            }

            // grab samples from source queue
            ByteBuffer audio = mSource.take();

            if (audio != null) {

                int limit = audio.limit();

                // increase size of our array to match input
                if (d.length < limit) {
                    // The copy array grows to the largest buffer seen and never shrinks.
                    d = new byte[limit];
                }

                // copy into d array
                audio.get(d, 0, limit);

                // give audio track samples
                int out = mTrack.write(d, 0, limit);

                // AudioTrack.write in stream mode blocks. A short positive count is only logged,
                // and the unwritten bytes are not retried.
                if (out > 0 && out < audio.limit()) {

                    Timber.e("couldn't write everything to audio track!!!! " + (audio.limit() - out));

                }

                // return buffer to the source queue's cache
                mSource.reclaim(audio);

            }
        }
    }

    /**
     * Returns a gain setting, reflecting the smoothing requirements
     * for when we get turned on, and when we get turned off.
     *
     * @return the desired value to give to AudioTrack
     */
    float modulationGain() {
        // early out if we are not smoothing

        if (mSmoothOutTsStart <= 0 && mSmoothInTsStart <= 0) {
            // -1 marks "no fade", so any timestamp at or below 0 counts as unset.
            return 1.f;
        }

        // Fades last SMOOTHING_USECS (250 ms). For example, 100 ms into a fade-out gain is 1 -
        // 100000/250000 = 0.6, and 100 ms into a fade-in it is 0.4.
        long now = AudioManager.clockMicroseconds();
        float gain = 1.f;

        if (mSmoothOutTsStart > 0) {
            // fading out, time to reduce loudness
            if (now < mSmoothOutTsStart) {
                // fade-out has not begun yet
                return gain;
            } else if (now >= mSmoothOutTsStart + SMOOTHING_USECS) {
                // done fading, pause
                mSmoothOutTsStart = -1;
                // This is the only place playback is marked stopped, and it runs on the playback
                // thread.
                mShouldBePlaying = false;
                return 0.f;
            }
            // still smoothing out
            long smt_elapsed = now - mSmoothOutTsStart;
            return 1.f - (float) smt_elapsed / (float) SMOOTHING_USECS;
        } else if (mSmoothInTsStart > 0) {
            if (now < mSmoothInTsStart) {
                // no gain available
                return 0.f;
            } else if (now < mSmoothInTsStart + SMOOTHING_USECS) {
                // still smoothing in
                long smt_elapsed = now - mSmoothInTsStart;
                return (float) smt_elapsed / (float) SMOOTHING_USECS;
            } else {
                // done fading in, full gain
                mSmoothInTsStart = -1;
                return 1.f;
            }
        }

        return 1.f;
    }
}
