/*
 * Decodes one audio file on its own worker thread with Android's MediaExtractor and MediaCodec,
 * resamples each decoded buffer to 44.1 kHz stereo and pushes it into the shared SampleQueue.
 * setSource stops any running thread, works out the cue-in/cue-out window and then starts a new
 * thread, whose run opens the extractor, picks the first audio track, configures the decoder and
 * calls decode repeatedly until end of stream or stop. Each decode pass applies a pending seek and
 * feeds input only while decoding is less than AHEAD_TIME_US ahead of the wall clock. It then sets
 * the fade gain, drains one output buffer, checks expiration and end of playback, and reports to
 * the Listener. The control methods (pause, resume, seekTo, setFadeIn, setFadeOut, setExpiration)
 * only write fields that the decoding thread reads on its next pass; of these fields only
 * mExitLoop is volatile.
 */
package com.talvafen.panther.sdk.audioengine;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import timber.log.Timber;

public class AudioDecoder implements Runnable {
    private static final String TAG = "AE." + AudioDecoder.class.getSimpleName();
    /**
     * Dequeue timeouts in microseconds; the output wait also paces the loop when the codec has
     * nothing ready.
     */
    private static final int TIMEOUT_INPUT_US = 1000;
    private static final int TIMEOUT_OUTPUT_US = 10000;

    /**
     * Largest lead, 250 ms, that decoded media time may have over real elapsed time before input
     * reading pauses; the real-time anchor is also set back by this amount.
     */
    public static final int AHEAD_TIME_US = 250000;

    /**
     * Replaces a completion offset that would reach or pass the cue-out time.
     */
    private static final long DEFAULT_COMPLETED_OFFSET_TIME_MS = 5000L; // default: 5s
    /**
     * How long before the end onPlayBackEnded fires; it is also subtracted from the cue-out time.
     */
    private long mPlaybackCompletedOffsetUs;

    private Thread mThread;
    private SampleQueue mDecodedSamplesQueue;
    private Listener mListener;

    private String mSource;
    /**
     * Pending seek, in milliseconds from cue-in, consumed by the next decode pass; null means no
     * seek.
     */
    private Long mSeekToMs;
    private boolean mPlaying;
    private float mGain;
    /**
     * Written by stop on the caller's thread and read by the decoding loop.
     */
    private volatile boolean mExitLoop;
    private boolean mEOSReceived = false;
    private boolean mPlaybackEndedSent = false;

    private MediaExtractor mExtractor = null;
    private MediaCodec mDecoder = null;
    private ByteBuffer[] mInputBuffers = null;
    private ByteBuffer[] mOutputBuffers = null;
    private MediaCodec.BufferInfo mBufferInfo = null;
    private int mSampleRate = 0;
    private int mChannels = 0;
    private long mDurationUs = 0;
    private long mCueInTimeUs;    // Cue In Time Us
    private long mCueOutTimeUs;   // Cue Out Time Us

    /**
     * mDecodeStartUs is the media timestamp of the first sample read since the last start, seek,
     * pause or resume, and mDecodeTsUs is the latest one; together with mRealStartUs they pace
     * reading, and -1 means "re-anchor on the next sample".
     */
    private long mDecodeStartUs;
    private long mDecodeTsUs;
    private long mRealStartUs;

    /**
     * Start times of -1 mean inactive; the checks test for values above zero.
     */
    private long mExpirationStartUs;
    private long mFadeInStartUs;
    private long mFadeOutStartUs;
    private long mExpirationDurationUs;
    private long mFadeInDurationUs;
    private long mFadeOutDurationUs;
    private AudioManager.CrossFade mFadeInMixType;
    private AudioManager.CrossFade mFadeOutMixType;

    private AudioResampler mResampler;

    public AudioDecoder(SampleQueue decodedSamplesQueue) {
        mDecodedSamplesQueue = decodedSamplesQueue;
    }

    /**
     * Example: cueOutTimeMs 180000 and offset 5000 give a duration of 180,000,000 us and a cue-out
     * of 175,000,000 us; an offset of 200000 would be replaced by 5000 first. Gain is clamped to
     * 0..10.
     */
    public void setSource(String source, long cueInTimeMs, long seekFromCueMs, Long cueOutTimeMs, float gain, long playbackCompletedOffsetMs) {
        Timber.d("setSource: " + source + " cue ms: " + cueInTimeMs + " seek from cue ms: " + seekFromCueMs);

        // Stopping first joins the old thread so it cannot read the fields being replaced here.
        stop();

        if (playbackCompletedOffsetMs >= cueOutTimeMs) {
            Timber.e("playbackCompletedOffsetMs is == durationMs [" + playbackCompletedOffsetMs + "] -> setting it to a default value [" + DEFAULT_COMPLETED_OFFSET_TIME_MS + "]!");
            playbackCompletedOffsetMs = DEFAULT_COMPLETED_OFFSET_TIME_MS;
        }

        this.mPlaybackCompletedOffsetUs = playbackCompletedOffsetMs * 1000L;

        mSource = source;
        mCueInTimeUs = cueInTimeMs * 1000L;
        mSeekToMs = seekFromCueMs;

        mCueOutTimeUs = cueOutTimeMs * 1000L;

        // Duration starts as the cue-out time; run lowers it if the track itself is shorter.
        mDurationUs = mCueOutTimeUs;
        mCueOutTimeUs = Math.min(mDurationUs, Math.max(0, mDurationUs - mPlaybackCompletedOffsetUs));

        mGain = Math.min(10.0f, Math.max(0.0f, gain));

        start();
    }

    void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Clearing both anchors makes the next read re-anchor pacing at the new position.
     */
    public void seekTo(Long timeMs) {
        Timber.d("seekTo: " + mSeekToMs);
        mSeekToMs = timeMs;
        mRealStartUs = -1;
        mDecodeStartUs = -1;
    }

    public void pause() {
        Timber.d("pause");
        mPlaying = false;
        mRealStartUs = -1;
        mDecodeStartUs = -1;
    }

    /**
     * A seekToMs of zero or less keeps whatever seek is already pending rather than seeking to
     * cue-in.
     */
    public void resume(long seekToMs) {
        if (seekToMs > 0) {
            mSeekToMs = seekToMs;
        }
        mDecodedSamplesQueue.setGain(mGain);
        mPlaying = true;
        mRealStartUs = -1;
        mDecodeStartUs = -1;
        Timber.d("resume: " + mSeekToMs);
    }

    /**
     * stop joins any previous thread before the flags are reset and a fresh thread is created.
     */
    public void start() {
        stop();
        mDecodedSamplesQueue.setGain(mGain);
        mPlaying = true;
        mExitLoop = false;
        // Reset here, before the thread runs, so a fade or expiration set right after setSource
        // is kept.
        mExpirationStartUs = -1;
        mFadeInStartUs = -1;
        mFadeOutStartUs = -1;
        mExpirationDurationUs = 0;
        mFadeInDurationUs = 0;
        mFadeOutDurationUs = 0;
        Timber.d("start");
        mThread = new Thread(this, TAG);
        mThread.start();
    }

    /**
     * The interrupt cuts short the 100 ms sleep in decode, and join waits until run has released
     * the codec and extractor before the queue is reset.
     */
    public void stop() {
        Timber.d("stop");

        if (mThread != null && mThread.isAlive()) {
            mExitLoop = true;
            if (mThread.isInterrupted() == false) {
                mThread.interrupt();
            }
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        mDecodedSamplesQueue.reset();
        mDecodedSamplesQueue.setStreaming(false);
    }

    /**
     * The fade starts at the current clock time; while a fade-in is active it takes precedence
     * over a fade-out.
     */
    public void setFadeIn(long fadeInDurationMs, AudioManager.CrossFade crossFade) {
        mFadeInStartUs = AudioManager.clockMicroseconds();
        mFadeInDurationUs = fadeInDurationMs * 1000L;
        mFadeInMixType = crossFade;
    }

    public void setFadeOut(long fadeOutDurationMs, AudioManager.CrossFade crossFade) {
        mFadeOutStartUs = AudioManager.clockMicroseconds();
        mFadeOutDurationUs = fadeOutDurationMs * 1000L;
        mFadeOutMixType = crossFade;
    }

    /**
     * When this much time has passed, processExpiration forces end of stream.
     */
    public void setExpiration(long expirationMs) {
        mExpirationStartUs = AudioManager.clockMicroseconds();
        mExpirationDurationUs = expirationMs * 1000L;
    }

    public boolean isDecoding() {
        return (mPlaying && !mEOSReceived && mThread != null && mThread.isAlive() && mThread.isInterrupted() == false);
    }

    public boolean playEnded() {
        return mPlaybackEndedSent;
    }

    /**
     * The queue gain is set to 1.0 here until a fade pass overwrites it with mGain times the fade
     * gain.
     */
    @Override
    public void run() {
        Timber.d("run");
        mDecodeStartUs = -1;
        mDecodeTsUs = 0;
        mRealStartUs = -1;
        mEOSReceived = false;
        mPlaybackEndedSent = false;
        mDecodedSamplesQueue.setGain(1.0f);

        if (mSource != null) {
            try {
                mExtractor = new MediaExtractor();
                mExtractor.setDataSource(mSource);
                Timber.d("opened extractor for " + mSource);
            } catch (Exception e) {
                Timber.e("Unable to open extractor for " + mSource);
                mExtractor = null;
            }
        }

        if (mExtractor != null) {
            try {
                int nTracks = mExtractor.getTrackCount();
                for (int i = 0; i < nTracks; ++i) {
                    MediaFormat format = mExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    // Only the first track whose MIME type starts with "audio" is used; if none
                    // exists, mDecoder stays null and onPlayerError is sent.
                    if (mime.startsWith("audio")) {
                        mExtractor.selectTrack(i);
                        mDecoder = MediaCodec.createDecoderByType(mime);
                        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        long durationUs = format.getLong(MediaFormat.KEY_DURATION);
                        // Example: a 120 s file with a 180 s cue-out and a 5 s offset gives a
                        // duration of 120 s and a cue-out of 115 s.
                        mDurationUs = Math.min(mDurationUs, durationUs);
                        /* Remove the playbackCompletedOffsetUs from the duration time */
                        mCueOutTimeUs = Math.min(mDurationUs, Math.max(0, mDurationUs - mPlaybackCompletedOffsetUs));
                        mDecoder.configure(format, null, null, 0);
                        // Converts from the track's rate and channel count to the fixed 44100 Hz
                        // stereo output.
                        mResampler = new AudioResampler(mDecodedSamplesQueue, mSampleRate, mChannels, getSampleRate(), getChannels());
                        break;
                    }
                }
            } catch (Exception e) {
                Timber.e("Failed to initialize decoder: " + e);
            }
        }

        if (mDecoder != null) {
            Timber.d("Starting decoding audio " + mSampleRate + " " + mChannels + " duration: " + mDurationUs);

            try {
                mDecoder.start();
                mInputBuffers = mDecoder.getInputBuffers();
                mOutputBuffers = mDecoder.getOutputBuffers();
                mBufferInfo = new MediaCodec.BufferInfo();
                // The loop ends on end of stream, on stop setting mExitLoop, or on the first
                // decode exception.
                while (!mEOSReceived && !mExitLoop) {
                    try {
                        decode();
                    } catch (Exception e) {
                        if (mListener != null) {
                            mListener.onPlayerError(this);
                        }
                        Timber.e("Exception decoding: " + e);
                        break;
                    }
                }

                mDecodedSamplesQueue.setStreaming(false);

                // A final check so the listener still hears about an end of stream reached in the
                // last pass.
                processPlaybackEnded();

            } catch (Exception e) {
                if (mListener != null) {
                    mListener.onPlayerError(this);
                }
            }
        } else {
            if (mListener != null) {
                mListener.onPlayerError(this);
            }
        }

        // Cleanup runs on every path; each release swallows its exception so the next one is still
        // attempted.
        Timber.v("Shutting Down Audio Decoder");
        if (mDecoder != null) {
            try {
                mDecoder.stop();
            } catch (Exception e) {
            }
            try {
                mDecoder.release();
            } catch (Exception e) {
            }
            mDecoder = null;
        }
        if (mExtractor != null) {
            try {
                mExtractor.release();
            } catch (Exception e) {
            }
            mExtractor = null;
        }
        mInputBuffers = null;
        mOutputBuffers = null;
        mBufferInfo = null;
        mSampleRate = 0;
        mChannels = 0;
        mDurationUs = 0;
    }

    /**
     * Media time decoded since the anchor; 0 when unanchored, or when a backward seek left the
     * timestamp before the anchor.
     */
    private long decodeElapsedTime() {
        if (mDecodeStartUs < 0 || mDecodeTsUs < mDecodeStartUs) {
            return 0;
        }
        return mDecodeTsUs - mDecodeStartUs;
    }

    private long lastDecodedTimestamp() {
        if (mDecodeTsUs < 0) {
            return 0;
        }
        return mDecodeTsUs;
    }

    /**
     * Wall-clock time since the anchor, 0 when unanchored.
     */
    private long realElapsedTime() {
        if (mRealStartUs < 0) {
            return 0;
        }
        return AudioManager.clockMicroseconds() - mRealStartUs;
    }

    private long getInternalDuration() {
        return mDurationUs;
    }

    private long getInternalPosition() {
        return lastDecodedTimestamp();
    }

    /**
     * Cue positions are clamped into 0..duration.
     */
    private long getInternalCueInPosition() {
        return Math.max(0, Math.min(mCueInTimeUs, getInternalDuration()));
    }

    private long getInternalCueOutPosition() {
        return Math.max(0, Math.min(mCueOutTimeUs, getInternalDuration()));
    }

    /**
     * Example: cue-in 10 s and cue-out 175 s give 165,000,000 us.
     */
    public long getDuration() {
        return getInternalCueOutPosition() - getInternalCueInPosition();
    }

    /**
     * Can be negative when seeking to a previous sync sample lands before cue-in.
     */
    public long getPosition() {
        return lastDecodedTimestamp() - getInternalCueInPosition();
    }

    private void decode() {
        long nowUs = AudioManager.clockMicroseconds();

        // The pending value is converted in place to microseconds: cue-in 10 s plus a 3000 ms seek
        // gives 13,000,000 us, and the extractor may land on an earlier sync sample.
        if (mSeekToMs != null) {
            mSeekToMs = getInternalCueInPosition() + (mSeekToMs * 1000L);
            Timber.d("Seeking to " + mSeekToMs + " Us");
            mExtractor.seekTo(mSeekToMs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            mSeekToMs = null;
        }

        // Example: after 1 s of real time, 1.2 s decoded means 1.25 > 1.2, so another sample is
        // read; at 1.3 s decoded, reading waits.
        boolean shouldRead = (mPlaying && (((mRealStartUs < 0 && mDecodeStartUs < 0) || realElapsedTime() + AHEAD_TIME_US > decodeElapsedTime())));
        if (shouldRead) {
            int index = mDecoder.dequeueInputBuffer(TIMEOUT_INPUT_US);
            if (index >= 0) {
                ByteBuffer buffer = mInputBuffers[index];
                buffer.clear();
                int size = mExtractor.readSampleData(buffer, 0);
                // A negative size means the extractor has no more samples; an empty buffer flagged
                // END_OF_STREAM tells the decoder to flush and report the end.
                if (size < 0) {
                    mDecoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mDecodeTsUs = mExtractor.getSampleTime();
                    // The first sample after a reset anchors both clocks, with the real start set
                    // back by AHEAD_TIME_US to give the queue a head start.
                    if (mDecodeStartUs < 0) {
                        mDecodeStartUs = mDecodeTsUs;
                        mRealStartUs = nowUs - AHEAD_TIME_US;
                        if (mListener != null) {
                            mListener.onPlayerReady(this);
                        }
                    }
                    mDecoder.queueInputBuffer(index, 0, size, mDecodeTsUs, 0);
                    mExtractor.advance();
                }
            }
        }

        // Fade gain is recomputed every pass, before output is drained.
        processCrossFades(nowUs);

        int index = mDecoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_OUTPUT_US);
        switch (index) {
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                mOutputBuffers = mDecoder.getOutputBuffers();
                break;
            // The resampler is rebuilt because its input rate or channel count may have changed.
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                MediaFormat format = mDecoder.getOutputFormat();
                mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                mResampler = new AudioResampler(mDecodedSamplesQueue, mSampleRate, mChannels, getSampleRate(), getChannels());
                Timber.d("INFO_OUTPUT_FORMAT_CHANGED: " + format);
                break;
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;
            default:
                // A non-negative index is a filled output buffer; while paused its data is
                // dropped, but it is still released to the codec.
                ByteBuffer buffer = mOutputBuffers[index];
                if (mBufferInfo.size > 0) {
                    buffer.position(mBufferInfo.offset);
                    buffer.limit(mBufferInfo.offset + mBufferInfo.size);
                    if (mPlaying) {
                        ByteBuffer resampled = mResampler.process(buffer);
                        if (resampled != null && resampled.limit() != 0) {
                            mDecodedSamplesQueue.push(resampled);
                            mDecodedSamplesQueue.setStreaming(true);
                        }
                    }
                    buffer.clear();
                }
                mDecoder.releaseOutputBuffer(index, false);
                break;
        }

        // End of stream is taken from the flags of the last BufferInfo the codec filled.
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            mEOSReceived = true;
        }

        processExpiration(nowUs);

        if (!mPlaying || mEOSReceived) {
            mDecodedSamplesQueue.setStreaming(false);
        }

        processPlaybackEnded();

        // While paused the loop sleeps between passes instead of spinning; stop's interrupt ends
        // the sleep early.
        if (mPlaying == false) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * An expiration that has run out forces end of stream; otherwise reaching the duration does.
     * Example: a position of 120 s with a duration of 120 s ends decoding.
     */
    private void processExpiration(long nowUs) {
        if (mExpirationStartUs > 0 && nowUs >= (mExpirationStartUs + mExpirationDurationUs)) {
            mEOSReceived = true;
            // Mark as non expired yet, but the EOS was received
            mExpirationStartUs = -1;
        } else if (getInternalPosition() >= getInternalDuration()) {
            // We completed, simulate an EOS
            mEOSReceived = true;
        }
    }

    /**
     * Fires at most once, and only while playing. Example: a duration of 120 s and a 5 s offset
     * fire it at a position of 115 s, before end of stream.
     */
    private void processPlaybackEnded() {
        if (mListener != null && mPlaybackEndedSent == false && mPlaying) {
            long position = getInternalPosition();
            long duration = getInternalDuration();
            long offset = mPlaybackCompletedOffsetUs;

            if (mEOSReceived || (offset > 0 && position >= (duration - offset))) {
                mPlaybackEndedSent = true;
                mListener.onPlayBackEnded(this);
            }
        }
    }

    /**
     * Progress runs 0..1 and is reversed for a fade-out. Example: start 0, duration 2 s, now 1 s
     * gives 0.5 either way. NonLinear maps p to (2^(2p) − 1) / 3, so 0 → 0, 0.5 → 0.333 and 1 → 1.
     */
    private void processXFade(long nowUs, long startUs, long durationUs, AudioManager.CrossFade mixType, boolean in) {
        float progress;
        float gain = 1.0f;

        if (nowUs < startUs) {
            // Crossfade time is in the future
            progress = in ? 0.0f : 1.0f;
        } else if (nowUs >= (startUs + durationUs)) {
            // Crossfade has completed, stop fading
            if (in) {
                mFadeInStartUs = -1;
                progress = 1.0f;
            } else {
                mFadeOutStartUs = -1;
                progress = 0.0f;
            }
        } else {
            // Crossfading
            progress = (float) (nowUs - startUs) / (float) durationUs;
            if (!in) {
                // Behave reverse
                progress = 1.0f - progress;
            }
        }

        if (mixType == AudioManager.CrossFade.NonLinear) {
            double progressOnePointFive = progress * 2.0f;
            gain = (float) ((Math.pow(2, progressOnePointFive) - 1) / 3.0);
        } else if (mixType != AudioManager.CrossFade.Sum) {
            gain = progress;
        }
        // A sum crossfade keeps full gain

        mDecodedSamplesQueue.setGain(mGain * gain);
    }

    private void processCrossFades(long nowUs) {
        if (mFadeInStartUs > 0) {
            processXFade(nowUs, mFadeInStartUs, mFadeInDurationUs, mFadeInMixType, true);
        } else if (mFadeOutStartUs > 0) {
            processXFade(nowUs, mFadeOutStartUs, mFadeOutDurationUs, mFadeOutMixType, false);
        }
    }

    /**
     * The output format is fixed at 44100 Hz stereo whatever the source format is.
     */
    public int getChannels() {
        return 2;
    }

    public int getSampleRate() {
        return 44100;
    }

    /**
     * Callbacks run on the decoding thread: ready and ended from decode, errors from run.
     */
    public interface Listener {
        public void onPlayerReady(AudioDecoder player);

        public void onPlayerError(AudioDecoder player);

        public void onPlayBackEnded(AudioDecoder player);
    }
}
