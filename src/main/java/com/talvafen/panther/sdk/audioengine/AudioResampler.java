/*
 * Converts chunks of 16-bit PCM between sample rates and between mono and stereo layouts. process
 * reads the input buffer as shorts and picks a path by comparing input and output rate and channel
 * count. Each path splits, averages or duplicates channels and runs the rate change through
 * MonoAudioResampler instances that persist across calls. The result is written into a new buffer
 * from the supplied SampleQueue. Output uses the input buffer's byte order, and any invalid input
 * or failed step returns null.
 */
package com.talvafen.panther.sdk.audioengine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class AudioResampler {

    private static final String TAG = "AudioResampler";

    /**
     * Fixed at construction; only 1- and 2-channel combinations reach a conversion path.
     */
    private int m_input_sample_rate;
    private int m_input_n_channels;
    private int m_output_sample_rate;
    private int m_output_n_channels;

    /**
     * Source of every output buffer this class returns, via getNewBuffer.
     */
    private SampleQueue m_sample_factory;

    /**
     * m_channel_L handles every path that changes the rate, mono ones included; m_channel_R is
     * used only for stereo to stereo.
     */
    private MonoAudioResampler m_channel_L;
    private MonoAudioResampler m_channel_R;

    /**
     * Reads limit/2 shorts with relative gets in the buffer's byte order, advancing its position.
     * A limit of 8 yields 4 shorts, and an odd trailing byte is ignored.
     */
    private static short[] shortArrayFromByteBuffer(ByteBuffer bb) {
        short[] shortArray = new short[bb.limit()/2];
        for(int i = 0; i < shortArray.length; i++) {
            shortArray[i] = bb.getShort();
        }
        return shortArray;
    }

    public AudioResampler(SampleQueue sample_factory, int input_sample_rate, int input_n_channels, int output_sample_rate, int output_n_channels) {
        m_sample_factory = sample_factory;
        m_input_sample_rate = input_sample_rate;
        m_output_sample_rate = output_sample_rate;
        m_input_n_channels = input_n_channels;
        m_output_n_channels = output_n_channels;
        m_channel_L = new MonoAudioResampler(input_sample_rate,output_sample_rate);
        m_channel_R = new MonoAudioResampler(input_sample_rate,output_sample_rate);
    }

    /**
     * Deinterleaves [L0,R0,L1,R1] into [L0,L1] and [R0,R1]. An odd length would leave an
     * incomplete frame, so it returns null.
     */
    private static List<short[]> splitChannels(short[] input_samples) {
        if( input_samples == null || input_samples.length == 0 || input_samples.length % 2 != 0 ) {
            Timber.e("invalid number of samples while splitting channels");
            return null;
        }

        short[] out_L = new short[input_samples.length/2];
        short[] out_R = new short[input_samples.length/2];

        for (int i = 0; i < input_samples.length; i+=2) {
            out_L[i/2] = input_samples[i];
            out_R[i/2] = input_samples[i+1];
        }

        return Arrays.asList(out_L,out_R);
    }

    /**
     * Inverse of splitChannels: [L0,L1] and [R0,R1] become [L0,R0,L1,R1]. Both arrays must be
     * non-empty and of equal length. The result is wrapped in a list so it can go straight to
     * makeByteBufferFromShortArrayList.
     */
    private static List<short[]> mergeChannels(List<short[]> input_samples) {
        if( input_samples == null || input_samples.size() != 2 ) {
            Timber.e("invalid number of samples while merging channels");
            return null;
        }
        short[] in_L = input_samples.get(0);
        short[] in_R = input_samples.get(1);

        if( in_L == null || in_R == null || in_L.length == 0 || in_L.length != in_R.length ) {
            Timber.e("invalid sample buffers while merging channels");
            return null;
        }

        short[] merged_channels = new short[in_L.length+in_R.length];
        for (int i = 0; i < merged_channels.length; i+=2) {
            merged_channels[i] = in_L[i/2];
            merged_channels[i+1] = in_R[i/2];
        }

        return Collections.singletonList(merged_channels);
    }

    /**
     * Each frame's two samples are summed as int before halving; e.g. 100 and 300 give 400, then
     * 200.
     */
    private static List<short[]> averageChannelsToMono(short[] input_samples) {
        if( input_samples == null || input_samples.length == 0 || input_samples.length % 2 != 0 ) {
            Timber.e("invalid number of samples while averaging channels to mono");
            return null;
        }
        short[] mono = new short[input_samples.length/2];
        for( int i = 0; i < input_samples.length; i+=2 ) {
            mono[i/2] = (short)((input_samples[i] + input_samples[i+1])>>>1);
        }
        return Collections.singletonList(mono);
    }

    /**
     * Each sample is written twice, so [a,b] becomes [a,a,b,b] and the length doubles.
     */
    private static List<short[]> duplicateChannelToStereo(short[] input_samples) {
        if( input_samples == null || input_samples.length == 0 ) {
            Timber.e("invalid number of samples while duplicating channels");
            return null;
        }
        short[] stereo = new short[input_samples.length*2];
        for( int i = 0; i < stereo.length; i+=2 ) {
            stereo[i] = input_samples[i/2];
            stereo[i+1] = input_samples[i/2];
        }
        return Collections.singletonList(stereo);
    }

    /**
     * Concatenates all arrays in order; arrays of 3 and 5 shorts need a 16-byte buffer. clear
     * before writing and flip after leave the buffer readable from 0 to the bytes written.
     */
    public ByteBuffer makeByteBufferFromShortArrayList(List<short[]> buffers, ByteOrder order) {
        if (buffers == null || buffers.isEmpty()) {
            Timber.e("invalid input buffers list");
            return null;
        }
        int total_samples = 0;
        for( short[] buffer : buffers ) {
            total_samples += buffer.length;
        }
        ByteBuffer output = m_sample_factory.getNewBuffer(2*total_samples);
        output.order(order);
        ((Buffer) output).clear();
        for( short[] buffer : buffers ) {
            for (int j = 0; j < buffer.length; j++) {
                output.putShort(buffer[j]);
            }
        }
        ((Buffer) output).flip();
        return output;
    }

    ByteBuffer process(ByteBuffer input) {
        if (input == null || input.limit() == 0) {
            Timber.e("invalid input buffer!");
            return null;
        }

        // Identical formats still copy into a fresh queue buffer instead of returning input; put
        // consumes input up to its limit.
        if (m_input_sample_rate == m_output_sample_rate && m_input_n_channels == m_output_n_channels) {
            // nothing to do!
            ByteBuffer output = m_sample_factory.getNewBuffer(input.limit());
            output.order(input.order());
            output.put(input);
            ((Buffer) output).flip();
            return output;
        }

        short[] in_samples = shortArrayFromByteBuffer(input);

        // With equal rates only the channel count differs: 2 output channels implies mono input to
        // duplicate, and 1 implies stereo input to average.
        if( m_input_sample_rate == m_output_sample_rate ) {
            if( m_output_n_channels == 2 ) {
                List<short[]> allChannels = duplicateChannelToStereo(in_samples);
                return makeByteBufferFromShortArrayList(allChannels,input.order());
            }
            else if( m_output_n_channels == 1 ) {
                List<short[]> monoChannel = averageChannelsToMono(in_samples);
                return makeByteBufferFromShortArrayList(monoChannel,input.order());
            }
            else {
                Timber.e("invalid number of output channels!");
                return null;
            }
        }
        // Both channel resamplers must return the same number of chunks with matching lengths,
        // because each pair is re-interleaved frame by frame.
        if( m_input_n_channels == 2 && m_output_n_channels == 2 ) { // stereo to stereo
            List<short[]> in_channels = splitChannels(in_samples);
            if( in_channels != null && in_channels.size() == 2 ) {
                List<short[]> out_channels_L = m_channel_L.process(in_channels.get(0));
                List<short[]> out_channels_R = m_channel_R.process(in_channels.get(1));

                // An empty or mismatched result from either channel makes this whole call return
                // null.
                if( out_channels_L == null || out_channels_R == null
                        || out_channels_L.size() != out_channels_R.size() || out_channels_L.isEmpty() ) {
                    return null;
                }

                List <short[]> merged_output = new ArrayList<>();

                for(int i = 0; i < out_channels_L.size(); i++) {
                    short[] out_samples_L = out_channels_L.get(i);
                    short[] out_samples_R = out_channels_R.get(i);
                    if( out_samples_L.length != out_samples_R.length ) {
                        Timber.e("error processing channels, buffer sizes are invalid, aborting!");
                        return null;
                    }
                    List<short[]> merged_samples = mergeChannels(Arrays.asList(out_samples_L, out_samples_R));
                    if( merged_samples == null || merged_samples.isEmpty() ) {
                        Timber.e("error merging channels, number of merged buffers is invalid, aborting!");
                        return null;
                    }
                    merged_output.addAll(merged_samples);
                }
                return makeByteBufferFromShortArrayList(merged_output,input.order());
            }
            else {
                Timber.e("error splitting channels, invalid number of output buffers, aborting!");
                return null;
            }
        }
        else if( m_input_n_channels == 2 && m_output_n_channels == 1 ) { // stereo to mono
            final List<short[]> monoChannel = averageChannelsToMono(in_samples);
            if( monoChannel == null || monoChannel.size() != 1) {
                Timber.e("error averaging channels ro mono, invalid number of output buffers, aborting!");
                return null;
            }
            List <short[]> out_mono_samples = m_channel_L.process(monoChannel.get(0));
            if( out_mono_samples == null || out_mono_samples.isEmpty() ) {
                return null;
            }
            return makeByteBufferFromShortArrayList(out_mono_samples,input.order());
        }
        else if( m_input_n_channels == 1 && m_output_n_channels == 2 ) { // mono to stereo
            List <short[]> out_mono_samples = m_channel_L.process(in_samples);
            if( out_mono_samples == null || out_mono_samples.isEmpty() ) {
                return null;
            }
            List <short[]> duplicated_output = new ArrayList<>();

            for(int i = 0; i < out_mono_samples.size(); i++ ) {
                short[] out_samples = out_mono_samples.get(i);
                List<short[]> duplicated_samples = duplicateChannelToStereo(out_samples);
                if( duplicated_samples == null || duplicated_samples.isEmpty() ) {
                    Timber.e("error duplicating channels, number of duplicated buffers is invalid, aborting!");
                    return null;
                }
                duplicated_output.addAll(duplicated_samples);
            }
            return makeByteBufferFromShortArrayList(duplicated_output,input.order());
        }
        else if( m_input_n_channels == 1 && m_output_n_channels == 1 ) { // mono to mono
            // A null or empty list from the resampler is handled by
            // makeByteBufferFromShortArrayList, which logs and returns null.
            List <short[]> in_samples_list = m_channel_L.process(in_samples);
            return makeByteBufferFromShortArrayList(in_samples_list,input.order());
        }

        Timber.e("invalid channel convertion configuration!");
        return null;
    }
}
