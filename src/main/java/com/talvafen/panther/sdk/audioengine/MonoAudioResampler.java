/*
 * Converts a stream of 16-bit mono samples from one sample rate to another. process copies
 * incoming samples into a buffer sized for a tenth of a second of input. Each time the buffer
 * fills, processAudioSlice resamples it by linear interpolation into a fresh array and empties the
 * buffer. Samples left over carry into the next call. When both rates match, no buffer is
 * allocated and input passes through unchanged.
 */
package com.talvafen.panther.sdk.audioengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MonoAudioResampler {
    private static final String TAG = "MonoAudioResampler";

    private int m_input_sample_rate;
    private int m_output_sample_rate;
    private int m_input_position = 0;
    private short[] m_input;
    private short[] m_output;

    public MonoAudioResampler(int input_sample_rate, int output_sample_rate) {
        m_input_sample_rate = input_sample_rate;
        m_output_sample_rate = output_sample_rate;

        if(m_input_sample_rate != m_output_sample_rate) {
            // one tenth of a second of input
            m_input = new short[m_input_sample_rate / 10];
        }
    }

    public List<short[]> process(short[] input)
    {
        if(m_input_sample_rate == m_output_sample_rate)
        {
            // Wraps the caller's array as a one-element list without resampling.
            return Arrays.asList(input);
        }
        List<short[]> result = new ArrayList<short[]>();

        int samples = input.length;

        int input_position = 0;

        // With empty input the loop still runs once with a count of zero.
        do {
            int spare = m_input.length - m_input_position;
            int count = samples > spare ? spare : samples;

            System.arraycopy(input, input_position, m_input, m_input_position, count);
            m_input_position += count;
            input_position += count;
            samples -= count;

            // A partly filled buffer waits for later calls before it is resampled.
            if(m_input_position == m_input.length) {
                short[] out = processAudioSlice();

                if(out != null) {
                    result.add(out);
                }
            }

        } while(samples > 0);

        return result;
    }

    private short[] processAudioSlice() {
        if(m_input_position == 0) {
            return null;
        }
        float input_length = m_input_position;
        // For 48000 to 44100, a 4800-sample buffer gives round(0.1 * 44100) = 4410 output samples.
        int output_length = Math.round(m_input_position / (float) m_input_sample_rate * m_output_sample_rate);
        if(output_length == 0) {
            return null;
        }
        // Each slice gets its own array, so the slices of one process call stay distinct.
        m_output = new short[output_length];
        float ratio = (output_length / input_length);

        // linear interpolation between neighbouring input samples
        for(int i=0; i<output_length; i++) {
            float ix = i / ratio;
            int left = (int) ix;
            // The clamp keeps the last output samples from reading past the filled input.
            int right = (left + 1) >= m_input_position ? m_input_position - 1 : left + 1;
            float f = ix - left;
            m_output[i] = (short) (m_input[left] + (m_input[right] - m_input[left]) * f);
        }
        m_input_position = 0;
        return m_output;
    }
}
