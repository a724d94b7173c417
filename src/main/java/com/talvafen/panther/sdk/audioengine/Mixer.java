/*
 * Runs a background thread that combines two input SampleQueues into one output queue. When only
 * one source is streaming, its chunks are copied with that source's gain. When both are, samples
 * are paired, scaled by their own gains, summed and clipped to the 16-bit range. Partly used
 * buffers go back to the front of their queue, and fully used ones are reclaimed. The three queues
 * last as long as the Mixer; start and stop only manage the thread.
 */
package com.talvafen.panther.sdk.audioengine;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import timber.log.Timber;

public class Mixer implements Runnable {

    private static final String TAG = "AE.Mixer";

    private SampleQueue mSourceA = new SampleQueue();
    private SampleQueue mSourceB = new SampleQueue();
    private SampleQueue mOutput = new SampleQueue();
    private Thread mThread = null;
    /**
     * volatile so the loop sees the false written by stop from another thread.
     */
    private volatile boolean mThreadRunning = false;

    public SampleQueue getSourceA() {
        return mSourceA;
    }

    public SampleQueue getSourceB() {
        return mSourceB;
    }

    public SampleQueue getMixed () {
        return mOutput;
    }

    /**
     * Stopping first keeps at most one mixing thread per Mixer.
     */
    public void start () {
        stop();
        mThreadRunning = true;
        mThread = new Thread(this, TAG);
        mThread.start();
        Timber.d("Thread started");
    }

    /**
     * join waits for the current loop pass to finish, and an interrupt while waiting is ignored.
     */
    public void stop () {
        if (mThread != null && mThread.isAlive()) {
            mThreadRunning = false;
            try {
                mThread.join();
            } catch (InterruptedException e) {
            }
            Timber.d("Thread stopped");
        }
    }

    /**
     * A gain of exactly 1 copies the bytes unchanged. Otherwise each short is scaled and clamped,
     * e.g. 20000 × 2.0 = 40000, which becomes 32767.
     */
    void applyGain(ByteBuffer output, float gain, ByteBuffer outbuf) {
        outbuf.order(output.order());
        if (gain == 1.0f) {
            outbuf.put(output);
        } else {
            while (output.hasRemaining()) {
                int val = (int)(output.getShort() * gain);
                outbuf.putShort(clampShort(val));
            }
        }
    }

    /**
     * Mixes only while both buffers have data: with 1000 shorts in A and 600 in B, 600 are mixed
     * and A keeps 400 for the next pass. The float sum is truncated toward zero before clamping.
     */
    void mixBuffers(ByteBuffer sourceA, ByteBuffer sourceB, float gainA, float gainB, ByteBuffer outbuf) {
        outbuf.order(sourceA.order());
        while (sourceA.hasRemaining() && sourceB.hasRemaining()) {
            float valA = sourceA.getShort() * gainA;
            float valB = sourceB.getShort() * gainB;
            int vmix = (int)(valA + valB);
            outbuf.putShort(clampShort(vmix));
        }
    }

    /**
     * Swaps the low and high bytes of the low 16 bits, e.g. 0x1234 becomes 0x3412.
     */
    public static short swapShortBytes(int value) {
        return (short)((value & 0x00FF) << 8 | (value & 0xFF00) >> 8);
    }

    public static short clampShort (int value){
        if (value > 32767) {
            value = 32767;
        } else if (value < -32768) {
            value = -32768;
        }
        return (short) value;
    }

    @Override
    public void run () {
        while (mThreadRunning) {
            ByteBuffer chunkA = null;
            ByteBuffer chunkB = null;
            // When neither source is streaming nothing is taken, and the pass ends in the 5 ms
            // sleep.
            if (!mSourceA.isStreaming()) {
                if (mSourceB.isStreaming()) {
                    ByteBuffer b = mSourceB.take();
                    if (b != null) {
                        ByteBuffer outbuf = mOutput.getNewBuffer(mOutput.getBiggerSize(b));
                        applyGain(b, mSourceB.gain(), outbuf);
                        ((Buffer) outbuf).flip();
                        mOutput.push(outbuf);
                        chunkB = b;
                    }
                }
            } else if (!mSourceB.isStreaming()) {
                ByteBuffer b = mSourceA.take();
                if (b != null) {
                    ByteBuffer outbuf = mOutput.getNewBuffer(mOutput.getBiggerSize(b));
                    applyGain(b, mSourceA.gain(), outbuf);
                    ((Buffer) outbuf).flip();
                    mOutput.push(outbuf);
                    chunkA = b;
                }
            } else {
                ByteBuffer bA = mSourceA.take();
                ByteBuffer bB = mSourceB.take();
                if (bA != null && bB != null) {
                    int outCount = mOutput.getBiggerSize(bA, bB);
                    ByteBuffer outBuf = mOutput.getNewBuffer(outCount);
                    mixBuffers(bA, bB, mSourceA.gain(), mSourceB.gain(), outBuf);
                    // A buffer with samples left is put back at the front of its queue, so its
                    // remainder is mixed first on the next pass.
                    if (!bA.hasRemaining()) chunkA = bA; else mSourceA.pushToBeginning(bA);
                    if (!bB.hasRemaining()) chunkB = bB; else mSourceB.pushToBeginning(bB);
                    ((Buffer) outBuf).flip();
                    mOutput.push(outBuf);
                } else {
                    // If either source had no chunk, whatever was taken is returned to the front
                    // and the pairing is retried later.
                    mSourceA.pushToBeginning(bA);
                    mSourceB.pushToBeginning(bB);
                }
            }
            if (chunkA != null) {
                mSourceA.reclaim(chunkA);
            }
            if (chunkB != null) {
                mSourceB.reclaim(chunkB);
            }
            // The thread sleeps unless a source-A chunk was fully used this pass, so it loops
            // without pausing only while A audio flows.
            if (chunkA == null) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
        }

    }
}
