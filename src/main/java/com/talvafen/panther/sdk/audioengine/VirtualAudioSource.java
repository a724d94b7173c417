package com.talvafen.panther.sdk.audioengine;

import android.content.Context;
import android.net.wifi.WifiManager;

import fi.iki.elonen.NanoHTTPD;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * Responsible for delivering audio samples over HTTP
 * Inherits a java HTTP server.
 */
public class VirtualAudioSource extends NanoHTTPD implements Runnable {
    private static final String TAG = "AE.VirtualAudioSource";

    /**
     * a single HTTP client that is connected to us for audio
     */
    static public class Client {

        /**
         * Selects the output path. AAC clients feed the encoder, and WAV clients write raw PCM
         * into a pipe that the HTTP response reads from.
         */
        boolean aac;
        public String contentType;
        public String ip;
        public String hostname;

        public OutputStream output;
        public InputStream input;

        public AACEncoder encoder;

        /**
         * writes a buffer of PCM data to the current http stream,
         * converting to the proper format on the way
         *
         * @param b a buffer of 16-bit audio
         * @return true if this client should be removed
         * @throws IOException if the http stream cannot be written or has been closed
         */
        boolean deliver(ByteBuffer b) throws IOException {
            if (aac) {
                // For AAC, the encoder's return value decides whether the client is removed.
                return encoder.addSamples(b);
            }
            byte[] bytes = new byte[b.limit()];
            b.get(bytes);
            // Writing to a PipedOutputStream blocks while the pipe is full until the HTTP side
            // reads. One slow client therefore stalls delivery to every other client on this
            // thread.
            output.write(bytes);
            return false;
        }

        /**
         * The stream the webserver should send to this client.
         */
        InputStream getStream() {
            return  (aac ? encoder.getEncodedStream() : input);
        }
    }

    /**
     * consts
     */
    private static final String WAV_PATH = "/wav";
    private static final String WAV_CONTENT_TYPE = "audio/wav";

    private static final String AAC_PATH = "/aac";
    private static final String AAC_CONTENT_TYPE = "audio/aac";

    // this is the encoding we understand in the WAVE spec
    public static final int AUDIO_FREQUENCY = 44100;
    public static final int AUDIO_BITS_PER_SAMPLE = 16;
    public static final int AUDIO_CHANNELS = 2;

    // if we're not delivering audio, we can snooze extra long
    // since we don't actually have anything to do
    public static final long INACTIVE_SLEEP = 100;

    /**
     * instance members
     */
    private SampleQueue mSampleQueue;
    /**
     * New clients are added from HTTP server threads while run() iterates. Copy-on-write iteration
     * works on a snapshot, so a client added mid-loop receives the next buffer.
     */
    private CopyOnWriteArrayList<Client> mClients = new CopyOnWriteArrayList<Client>();
    private Context mContext;

    /**
     * thread instance members
     */
    private Thread mThread;
    private volatile boolean mThreadRunning = false;
    private volatile boolean mDeliveringAudio = false;

    private int mServerPort;

    /**
     * Constructor. Does not start the thread or server. See {@link #start()}
     */
    public VirtualAudioSource(Context context, int port, SampleQueue sampleQueue) {
        super(port);
        mServerPort = port;
        mSampleQueue = sampleQueue;
        mContext = context;
    }

    private String getStreamUrl(String ip, String path) {
        if (ip == null || ip.isEmpty()) {
            return null;
        }

        // Returns null when no address is known, so the start log may show "null".
        return  "http://" + ip + ":" + mServerPort + path;
    }

    public String getLocalStreamUrl() {
        return getStreamUrl("127.0.0.1", WAV_PATH);
    }

    public String getWifiStreamUrl() {
        return getStreamUrl(wifiIpAddress(mContext), WAV_PATH);
    }

    /**
     * Start the HTTP server and start the thread
     * that delivers audio to all attached clients.
     */
    @Override
    public void start() throws IOException {
        super.start();
        mClients.clear();
        mThreadRunning = true;

        mThread = new Thread(this, TAG);
        mThread.start();

        Timber.d("HTTP Server started. local="
                + getLocalStreamUrl()
                + " wifi="
                + getWifiStreamUrl());
    }

    /**
     * Stop HTTP server and the deliver thread.
     * May block for a short time.
     */
    @Override
    public void stop() {
        // Joined before clients are removed, so no deliver() runs against a closed stream.
        if (mThread != null && mThread.isAlive()) {

            mThreadRunning = false;
            try {
                mThread.join();
            } catch (InterruptedException ie) {
            }

            Timber.d("Thread stopped");
        }

        removeAllClients();

        super.stop();

        Timber.d("HTTP Server stopped.");
    }

    /**
     * Tells whether the thread should actually deliver audio or not.
     */
    public boolean isDeliveringAudio() {
        return mDeliveringAudio;
    }

    /**
     * Notifies the thread that it should actually deliver audio
     * or not.
     */
    public void setDeliveringAudio(boolean deliveringAudio) {
        mDeliveringAudio = deliveringAudio;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();

        // Any other path gets the default NanoHTTPD response.
        if (!uri.equals(WAV_PATH) && !uri.equals(AAC_PATH)) {
            return super.serve(session);
        }

        Timber.d("HTTP Request " + session.getRemoteIpAddress() + " for " + uri);

        // Every request creates its own client. Repeat requests from one address are not merged.
        Client c = createHttpClient(session.getRemoteIpAddress(),
                session.getRemoteHostName(),
                uri.equals(AAC_PATH)
        );

        if (c != null) {
            // Chunked, because the live stream has no known length.
            return newChunkedResponse(Response.Status.OK, c.contentType, c.getStream());
        } else {
            Timber.e("Failed to create client");
            return newFixedLengthResponse(Response.Status.NO_CONTENT, "text/plain", "Stream not available.");
        }
    }

    // get the wifi ip address from the integer returned by the Android API
    protected String wifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        // The Android value keeps the first octet in the low byte. Reversing puts it in the high
        // byte, so 0x0501A8C0 becomes 0xC0A80105, which is 192.168.1.5.
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ipAddress = Integer.reverseBytes(ipAddress);
        }

        // BigInteger gives a minimal two's-complement array. With no Wi-Fi connection the value is
        // 0, which yields one byte; getByAddress rejects that length, so null is returned.
        byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

        String ipAddressString;
        try {
            ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (UnknownHostException ex) {
            ipAddressString = null;
        }

        return ipAddressString;
    }


    /**
     * The main loop for this instance.
     * <p>
     * Sleeps while audio is not being delivered.
     * <p>
     * While delivering, pulls a bytebuffer from the sample queue,
     * delivers it to each of the HTTP clients and then reclaims
     * it to the sample queue for reuse.
     */
    @Override
    public void run() {
        Timber.d("starting...");

        // Audio priority keeps delivery ahead of ordinary threads so clients are not starved.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        while (mThreadRunning) {

            // check to see if we should deliver audio
            // if we should not, simply sleep until we should
            if (!mDeliveringAudio) {

                try {
                    Thread.sleep(INACTIVE_SLEEP);

                    continue;
                } catch (InterruptedException ie) {

                }
            }

            // grab a sample buffer
            ByteBuffer b = mSampleQueue.take();

            // Polls every 1 ms while the queue is empty.
            if (b == null) {

                // no samples available
                // don't sleep too long here, doesn't matter
                // if no audio is ready and available right this second
                try {
                    Thread.sleep(1);
                    continue;
                } catch (InterruptedException ie) {
                    continue;
                }
            }

            // deliver this buffer to all connected clients
            // if a client does something weird, remove them from list
            int pos = b.position();
            int limit = b.limit();
            for (Client c : getHttpClients()) {

                // Starts true so that an exception from deliver() also removes the client.
                boolean done = true;
                try {
                    done = c.deliver(b);
                } catch (Exception e) {

                }
                if (done) {
                    // remove this client
                    removeClient(c);
                }
                b.limit(limit);
                b.position(pos);
            }

            // Returned to the queue's cache only after every client has had it.
            mSampleQueue.reclaim(b);
        }

        Timber.d("Done.");
    }

    /**
     * Create a new Client instance, configured
     * to stream in the requested encoding
     *
     * @param ip          IP address of the Client that is streaming
     * @param hostname    hostname, if resolvable, of the Client that is streaming
     * @param aac         true for AAC, false for WAV
     * @return null if creation fails
     */
    private Client createHttpClient(String ip, String hostname, boolean aac) {
        Client ret;
        try {
            ret = new Client();
            ret.ip = ip;
            ret.hostname = hostname;
            ret.aac = aac;
            ret.contentType = (aac ? AAC_CONTENT_TYPE : WAV_CONTENT_TYPE);

            if (ret.aac) {

                ret.contentType = AAC_CONTENT_TYPE;

                ret.encoder = new AACEncoder();

                ret.encoder.start();

            } else {
                // 3072-byte pipe. The 44-byte WAV header fits, so writing it here does not block
                // before the response starts reading.
                PipedInputStream is = new PipedInputStream(3072);
                PipedOutputStream os = new PipedOutputStream(is);
                ret.input = is;
                ret.output = os;

                writeWAVHeaders(ret.output);
            }

        } catch (IOException ioe) {
            Timber.e(ioe, "creating new stream");
            return null;
        }

        // add it to the list of clients
        mClients.add(ret);

        return ret;
    }

    /**
     * Stop sending data to client.
     *
     * @param c Client to finish
     */
    private void removeClient(Client c) {
        Timber.d("Closing client!");

        // The encoder is stopped before the streams close. Closing the pipe ends that client's
        // chunked response.
        if (c.encoder != null) {

            c.encoder.stop();
        }

        try {
            if (c.input != null) {
                c.input.close();
            }
            if (c.output != null) {
                c.output.close();
            }
        } catch (IOException ioe) {
            Timber.e(ioe, "closing client stream");
        }

        // remove it from the list of clients
        mClients.remove(c);
    }

    private void removeAllClients() {
        // Removing during the loop is allowed because the copy-on-write iterator walks a snapshot.
        for (Client client : mClients) {
            removeClient(client);
        }
    }

    /**
     * Provide an immutable list of connected clients
     */
    private List<Client> getHttpClients() {
        // A read-only view: it still reflects later adds and removes, but callers cannot change
        // the list through it.
        return Collections.unmodifiableList(mClients);
    }

    /**
     * Write to this stream the mandatory WAV file headers
     *
     * @param os write headers to this
     */
    void writeWAVHeaders(OutputStream os) throws IOException {
        int mChannels = VirtualAudioSource.AUDIO_CHANNELS;
        int mFrequency = VirtualAudioSource.AUDIO_FREQUENCY;
        int mBitsPerSample = VirtualAudioSource.AUDIO_BITS_PER_SAMPLE;

        byte[] ckid = {82, 73, 70, 70}; //"RIFF"
        byte[] fccty = {87, 65, 86, 69};  //"WAVE"
        byte[] fmtid = {102, 109, 116, 32}; //"fmt "
        byte[] wavid = {100, 97, 116, 97};  //"data"

        DataOutputStream dos;

        if (os instanceof DataOutputStream) {
            dos = (DataOutputStream) os;
        } else {
            dos = new DataOutputStream(os);
        }

        dos.write(ckid);
        // 0xFFFFFFFF as the RIFF and data sizes marks an open-ended stream whose length is not
        // known.
        writeInt(dos, -1);
        dos.write(fccty);

        dos.write(fmtid);
        // The fmt chunk is 16 bytes, and format code 1 is uncompressed PCM.
        writeInt(dos, 0x10);
        writeShort(dos, (short) 1);
        writeShort(dos, (short) mChannels);  //num of channels
        writeInt(dos, mFrequency);
        // Byte rate is 2 * 44100 * 16 / 8 = 176400. Block align below is 2 * 16 / 8 = 4 bytes per
        // frame.
        writeInt(dos, mChannels * mFrequency * mBitsPerSample / 8);
        writeShort(dos, (short) (mChannels * mBitsPerSample / 8));
        writeShort(dos, (short) mBitsPerSample);
        dos.write(wavid);
        writeInt(dos, -1);
    }

    /**
     * Little-endian as WAV requires. DataOutputStream.writeInt would write big-endian, and
     * write(int) keeps only the low 8 bits of each shift.
     */
    private void writeInt(DataOutputStream output, final int value) throws IOException {
        output.write(value);
        output.write(value >> 8);
        output.write(value >> 16);
        output.write(value >> 24);
    }

    private void writeShort(DataOutputStream output, final short value) throws IOException {
        output.write(value);
        output.write(value >> 8);
    }
}
