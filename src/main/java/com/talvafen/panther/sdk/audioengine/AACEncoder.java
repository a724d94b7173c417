package com.talvafen.panther.sdk.audioengine;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Process;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;

import timber.log.Timber;

/**
 *
 * An object of this class receives PCM audio buffers that are added to it using its
 * addSamples() method. The received PCM audio buffers will be encoded as AAC and
 * will be retrieved in a InputStream.
 *
 * To use this class:
 *  1. start() it
 *  2. get the encoded audio getEncodedStream()
 *  3. addSamples()
 *  4. stop() the encoder
 *
 * For the Encoded Audio Stream:
 * - the media format is AAC-LC (MP4A-LATM), with an ADTS header on every frame
 * - raw PCM 2-channel, 16-bit samples @ 44100 Hz
 * - encoded to AAC audio codec
 *
 * Execution flows in two parts:
 *
 * Thread 1 (caller - using addSamples)
 *          Adds a copy of the raw buffer onto the mRawData sample queue when the function
 *          addSamples() is called. However, it will never read from the Queue
 *          except in case of emergency flush.
 *
 * Thread 2 (started by start() and stopped by stop())
 *          This thread runs the encoding process,
 *          takes buffers from the mRawData sample queue and feeds them to the encoder.
 *          After the data has been encoded writes an output stream which can be retrieved using getEncodedStream().
 *
 */
public class AACEncoder implements Runnable {
	private static final String TAG = "AE."+AACEncoder.class.getSimpleName();

	private static final String CODEC_MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
	private static final int CODEC_BIT_RATE = 192*1000;
	private static final long CODEC_TIMEOUT = 10000; // microsecs
	/**
	 * 44100 samples per second, times 2 channels, times 2 bytes per 16-bit sample, gives 176400.
	 */
	private static final long AUDIO_BYTES_PER_BLOCK = 176400; // equates to one second of 44100 Hz sound
	private boolean mEos = false; // end of stream achieved: this prompts thread to stop.

	private long mLastRawAudioSize = 0;  // the total size of the raw audio queued to the encoder.
	private long mLastAudioTimeUs = 0;   // the time position of the next queued buffer.
	private long mLastAudioPresentationTimeUs = 0; // the time position of the last encoded sample

	// the encoded stream
	private InputStream mEncodedInput;
	private OutputStream mEncodedOutput;

	// The raw buffer stream.
	private final SampleQueue mRawData;

	private Thread mThread;

	/**
	 * addSamples flushes once the queue holds more than three times this, about 3 MiB or roughly
	 * 17.8 seconds of audio.
	 */
	private static final int MAX_SIZE = 1024*1024;

	/**
	 * Instantiate a new AACEncoder
	 *
     */
	public AACEncoder() {
		mRawData = new SampleQueue();
		ADTS_HEADER_SAMPLE_RATE_INDEX = 4;
		ADTS_HEADER_CHANNEL_CONFIG = 2;
	}

	/**
	 * Get the InputStream encoded frame stream
	 * @return the  input stream with AAC encoded frame data
	 */
	public InputStream getEncodedStream() { return this.mEncodedInput; }

	/**
	 * Queues a copy of the given raw audio for encoding.
	 *
	 * @param audio the audio byte buffer
	 * @return true if the end of stream has been reached and the audio was ignored
	 */
	public boolean addSamples(ByteBuffer audio) {
		if( this.mEos ) return true;

		ByteBuffer newBuffer = this.mRawData.getNewBuffer(audio.limit());
		newBuffer.put(audio);
		newBuffer.flip();

		this.mRawData.push(newBuffer);

		// The emergency flush drops every queued buffer, so the encoded output skips that audio.
		if( this.mRawData.bytes() > MAX_SIZE*3)  {
			Timber.e("Emergency flush");
			this.mRawData.reset();
		}

		return false;
	}

	/**
	 * Starts the thread that processes raw audio into encoded samples.
	 */
	public void start() {
		this.mThread = new Thread(this, TAG);
		this.mThread.start();

		try {
			// This is a 24 KiB pipe, and writes from the encoder thread block while it is full
			// until the reader drains it.
			this.mEncodedInput = new PipedInputStream(1024*24);
			this.mEncodedOutput = new PipedOutputStream((PipedInputStream)this.mEncodedInput);
		} catch (IOException e) {
			Timber.e( e, "Pipe creation failed...");
		}

		Timber.d("Encoder started");
	}

	/**
	 * Stops a thread that processes raw audio into encoded samples.
	 */
	public void stop() {

		// The run loop checks the interrupt flag only at the top of each pass.
		if( this.mThread != null && !this.mThread.isInterrupted() ) {
			this.mThread.interrupt();
		}

		if( this.mEncodedInput != null ) {
			try {
				// Closing the reader makes the encoder thread's next write fail with "Pipe
				// closed", which sets mEos.
				this.mEncodedInput.close();
			} catch (IOException ignored) {
			}
		}

		if( this.mEncodedOutput != null ) {
			try {
				this.mEncodedOutput.close();
			} catch (IOException ignored) {
			}
		}

		this.mRawData.reset();
	}

	private ByteBuffer getInputBuffer(MediaCodec codec, ByteBuffer[] cachedInputBuffers, int index) {
		// Below API 21 the buffer arrays are fetched once in run; from 21 on they stay null and
		// the per-index getters are used.
		return Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP?codec.getInputBuffer(index):cachedInputBuffers[index];
	}

	private ByteBuffer getOutputBuffer(MediaCodec codec, ByteBuffer[] cachedOutputBuffers, int index) {
		return Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP?codec.getOutputBuffer(index):cachedOutputBuffers[index];
	}

	private int queueCodecInputBuffer( MediaCodec codec, ByteBuffer[] cachedInputBuffers, int inputBufferIndex, ByteBuffer data) throws IOException {
		int size;

		ByteBuffer buffer = getInputBuffer(codec, cachedInputBuffers, inputBufferIndex);
		buffer.clear();

		size = data.remaining();
		// At most one codec buffer is filled. For example, 10000 queued bytes into an 8192-byte
		// buffer sends 8192 and pushes the remaining 1808 back to the front of the queue, keeping
		// order.
		if( size >= buffer.limit() )
			size = buffer.limit();

		// copy only what fits; the rest goes back to the queue
		int dataLimit = data.limit();
		data.limit(data.position() + size);
		buffer.put(data);
		data.limit(dataLimit);

		if( data.hasRemaining() ) {
			this.mRawData.pushToBeginning(data);
			Timber.d("Adding remaining data to queue");
		}  else {
			this.mRawData.reclaim(data);
		}

		this.mLastRawAudioSize += size;
		// The timestamp passed here is the start time of this chunk, computed from the bytes
		// queued before it.
		codec.queueInputBuffer(inputBufferIndex, 0, size, this.mLastAudioTimeUs, 0 );

		// Time is derived from total bytes queued. For example, 4096 bytes gives 4096/176400 s,
		// about 23220 µs.
		this.mLastAudioTimeUs = (long)((this.mLastRawAudioSize / (float)(AUDIO_BYTES_PER_BLOCK)) * 1000000);

		return size;
	}

	private static int ADTS_HEADER_AUDIO_OBJECT_TYPE = 2; //LOW COMPLEXITY
	private static int ADTS_HEADER_SAMPLE_RATE_INDEX = 4;
	private static int ADTS_HEADER_CHANNEL_CONFIG = 2;

	private int dequeueCodecOutputBuffer( MediaCodec codec, ByteBuffer[] cachedOutputBuffers, int index, MediaCodec.BufferInfo info) throws IOException {
		boolean keyCodec;

		/* 7 bytes of ADTS header to be added */
		int encodedSize = info.size + 7;
		ByteBuffer encodedData = getOutputBuffer(codec, cachedOutputBuffers, index);

		encodedData.position(info.offset);
		encodedData.limit(info.offset + info.size);

		byte[] outData = new byte[encodedSize];
		addADTStoPacket(outData, encodedSize );
		encodedData.get(outData, 7, info.size);

		this.mLastAudioPresentationTimeUs = info.presentationTimeUs;
		keyCodec = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;

		if ( keyCodec ) {
			// codec config data from the encoder, not audio: it is not written
			Timber.d("MediaCodec.BUFFER_FLAG_CODEC_CONFIG");
		}

		if ( !keyCodec ) {
			try {
				this.mEncodedOutput.write(outData, 0, outData.length);
			} catch (IOException e) {
				// Only the "Pipe closed" message from a closed reader ends the stream quietly; any
				// other failure, including one with no message, propagates.
				if( e.getMessage() == null ) throw e;

				if( e.getMessage().equals("Pipe closed") ) {
					Timber.d("Connection closed");
					this.mEos = true;
				}
				else {
					throw e;
				}
			}
		}

		encodedData.clear();
		codec.releaseOutputBuffer(index,false);

		return info.size;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);

		MediaFormat format = MediaFormat.createAudioFormat(CODEC_MIME_TYPE, 44100, 2);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_BIT_RATE, CODEC_BIT_RATE);

		MediaCodec codec;
		try {
			codec = MediaCodec.createEncoderByType(CODEC_MIME_TYPE);
		} catch (IOException e) {
			Timber.e( e, "creating codec");
			return;
		}
		codec.configure( format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE );
		codec.start();

		ByteBuffer inputBuffers[] = null;
		ByteBuffer outputBuffers[] = null;

		if (Build.VERSION.SDK_INT< Build.VERSION_CODES.LOLLIPOP) {
			inputBuffers = codec.getInputBuffers();
			outputBuffers = codec.getOutputBuffers();
		}

		int inputBufferIndex;
		int outputBufferIndex;

		this.mLastRawAudioSize = 0;
		this.mLastAudioTimeUs = 0;
		this.mLastAudioPresentationTimeUs = 0;

		ByteBuffer data;
		while (!Thread.currentThread().isInterrupted() && !this.mEos) {

			data = this.mRawData.take();
			if( data != null ) {
				inputBufferIndex = codec.dequeueInputBuffer(CODEC_TIMEOUT);

				try {
					// When no input buffer is free, the data goes back to the front of the queue
					// so sample order is kept.
					if (inputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER ) {
						queueCodecInputBuffer(codec, inputBuffers, inputBufferIndex, data);
					} else {
						Timber.d("Re-Adding data to queue");
						this.mRawData.pushToBeginning(data);
					}
				} catch ( IOException e ) {
					Timber.e( e, "queuing failure. Adding EOS");
					// On an IOException, input is ended on the same buffer index, and the loop
					// stops once the encoder returns its end-of-stream output.
					codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				}
			}

			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			outputBufferIndex = codec.dequeueOutputBuffer(info, CODEC_TIMEOUT);
			// The end-of-stream flag stops the loop on the next check.
			if ( (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM ) {
				Timber.d("Dequeued End Of Stream.");
				this.mEos = true;
				continue;
			}

			try {
				if (outputBufferIndex== MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat output = codec.getOutputFormat();
					Timber.d("INFO_OUTPUT_FORMAT_CHANGED: "+output);
				}

				if (outputBufferIndex>=0) {
					dequeueCodecOutputBuffer(codec, outputBuffers, outputBufferIndex, info );
				}

			} catch ( IOException e ) {
				Timber.e( e, "Exception dequeuing output buffer");
				this.mEos = true;
			}
		}

		Timber.d("stopping...");

		codec.stop();
		codec.release();

		try {
			this.mEncodedOutput.close();
		} catch (IOException e) {
			Timber.e( e, "closing streams");
		}

		Timber.d("Done.");
	}

	/**
	 * Add ADTS header at the beginning of each and every AAC packet.
	 * This is needed as MediaCodec encoder generates a packet of raw
	 * AAC data.
	 *
	 * Note the packetLen must count in the ADTS header itself.
	 *
	 * @param packet the packet to prepend the header to
	 * @param packetLen the length of the packets
	 */
	private void addADTStoPacket( byte[] packet, int packetLen ) {
		int profile = ADTS_HEADER_AUDIO_OBJECT_TYPE;
		int freqIdx = ADTS_HEADER_SAMPLE_RATE_INDEX;
		int chanCfg = ADTS_HEADER_CHANNEL_CONFIG;

		// fill in ADTS data
		packet[0] = (byte) 0xFF;
		packet[1] = (byte) 0xF9;
		// The ADTS header stores the object type minus one, so LC (2) is written as 1. Sample rate
		// index 4 is 44100 Hz and channel config 2 is stereo.
		packet[2] = (byte) (((profile-1)<<6) + (freqIdx<<2) +(chanCfg>>2));
		// The 13-bit frame length, header included, is split across bytes 3 to 5. For example, 378
		// gives 0 here, 47 in byte 4, and (2<<5)+0x1F in byte 5.
		packet[3] = (byte) (((chanCfg&3)<<6) + (packetLen>>11));
		packet[4] = (byte) ((packetLen&0x7FF) >> 3);
		// 0x1F here and 0xFC below set buffer fullness to 0x7FF (variable bit rate) and mark one
		// raw data block per frame.
		packet[5] = (byte) (((packetLen&7)<<5) + 0x1F);
		packet[6] = (byte) 0xFC;
	}
}
