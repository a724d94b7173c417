package com.talvafen.panther.sdk.audioengine;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A thread-safe queue of audio sample buffers
 */
public class SampleQueue {
    private static final String TAG = "AE.SampleQueue";

    // the list of used buffers, waiting to be played
    private final List<ByteBuffer> mBuffers = new ArrayList<>();

    // the list of reusable buffers (not currently in mBuffers)
    private final List<ByteBuffer> mCache = new ArrayList<>();

    // are we in the middle of streaming?
    private boolean mStreaming = false;

    // largest buffer size requested so far
    private int mMaxBufferRequested = 0;

    // gain to be applied to this queue
    // scalar value between 0.0 and 1.0
    private float mGain = 1.0f;
    /**
     * Pushes a new audio chunk onto the queue for later playback.
     * Threadsafe.
     */
    public void push(ByteBuffer b) {
        if (b == null) {
            return;
        }

        // Every access to both lists, mCache included, is guarded by the mBuffers monitor.
        synchronized (mBuffers) {
            mBuffers.add(b);
        }
    }

    /**
     * The buffer becomes the next one take() returns, ahead of everything pushed earlier.
     */
    public void pushToBeginning(ByteBuffer b) {
        if (b == null) {
            return;
        }

        synchronized (mBuffers) {
            mBuffers.add(0, b);
        }
    }

    /**
     * Returns a copy of the number of buffers currently in the queue.
     * Useful for debugging.
     */
    public int buffers() {
        synchronized (mBuffers) {
            return mBuffers.size();
        }
    }

    /**
     * Returns a copy of the number of bytes currently in the queue.
     * Useful for debugging.
     */
    public long bytes() {
        synchronized (mBuffers) {
            int b = 0;
            for (ByteBuffer buff : mBuffers) {
                // Sums capacity, not limit, and includes cached buffers. It therefore measures
                // allocated memory rather than pending audio.
                b += buff.capacity();
            }
            for (ByteBuffer buff : mCache) {
                b += buff.capacity();
            }
            return b;
        }
    }

    /**
     * Removes a buffer from the queue and returns it
     * so the caller may process it. Thread safe.
     *
     * @return null if no buffers are available.
     */
    public ByteBuffer take() {
        synchronized (mBuffers) {
            if (!mBuffers.isEmpty()) {
                ByteBuffer b = mBuffers.get(0);
                // First in, first out: the oldest pushed buffer is returned first.
                mBuffers.remove(0);
                return b;
            }
            return null;
        }
    }

    /**
     * Get the gain associated with this queue
     *
     * @return float between 0 and 1
     */
    public float gain() { return mGain; }

    /**
     * Set the gain multiplier for this queue
     *
     * @param g A value between 0 an 1 to change volume level byte values
     */
    public void setGain(float g) {
        mGain = g;
    }

    /**
     * Reset this queue (thread-safe). Clears all buffers
     */
    public void reset() {
        synchronized (mBuffers) {
            mBuffers.clear(); // remove all queued buffers
            // Cached buffers are dropped too, so the next getNewBuffer() calls allocate. Buffers
            // reclaimed later are still accepted into the cache.
            mCache.clear();
            mMaxBufferRequested = 0; // reset max
        }
    }

    /**
     * Reclaim a buffer back to the buffer cache
     */
    public void reclaim(ByteBuffer b) {
        synchronized (mBuffers) {
            // The cache has no size bound.
            mCache.add(b);
        }
    }

    /**
     * Get a buffer of size <code>minRequested</code> from the available
     * cache or create one
     *
     * @return a cleared buffer
     */
    public ByteBuffer getNewBuffer(int minRequested) {

        synchronized (mBuffers) {
            // Holds the largest size requested since the last reset().
            if (minRequested > mMaxBufferRequested) {
                mMaxBufferRequested = minRequested;
            }

            // look for the a buffer from the cache
            for (int i = 0; i != mCache.size(); i++) {

                ByteBuffer b = mCache.get(i);

                // First fit: the buffer returned may be larger than requested. clear() sets limit
                // to capacity, so a 1024-byte request served by a 4096-byte buffer has limit 4096,
                // and callers must set the limit themselves.
                if (b.capacity() >= minRequested) {
                    mCache.remove(i);
                    b.clear();
                    return b;
                }
            }
        }

        // no buffers available, allocate a new one
        ByteBuffer ret = ByteBuffer.allocate(minRequested);
        ret.clear();
        return ret;
    }

    public long getMaxBufferRequested() {
        return mMaxBufferRequested;
    }

    /**
     * Returns the larger of the buffer's limit and the largest size requested so far
     */
    public int getBiggerSize(ByteBuffer nextBuffer){
        // With a largest request of 2048 and a buffer limit of 4096, the result is 4096.
        int biggerSize = mMaxBufferRequested;
        if (nextBuffer.limit() > mMaxBufferRequested) {
            biggerSize = nextBuffer.limit();
        }
        return biggerSize;
    }

    /**
     * Returns the largest of both buffers' limits and the largest size requested so far
     */
    public int getBiggerSize(ByteBuffer buff1, ByteBuffer buff2){
        int biggerSize = getBiggerSize(buff1);
        if (buff2.limit() > biggerSize) {
            biggerSize = buff2.limit();
        }
        return biggerSize;
    }

    /**
     * @return true if the queue is in the middle of a stream. The queue should not be reset.
     */
    public boolean isStreaming() {
        return mStreaming;
    }

    /**
     * When the queue is in the middle of a stream, it should not be reset quite yet.
     * If still streaming, make sure this value is true
     * Defaults to false.
     */
    public void setStreaming(boolean streaming) {
        // Only stored. reset() does not consult this flag, so callers must check it.
        this.mStreaming = streaming;
    }
}
