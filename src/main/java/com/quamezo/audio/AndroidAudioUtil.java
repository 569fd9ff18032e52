/*
 * Checks whether the platform can record or play a PCM format by asking AudioRecord or AudioTrack
 * for a minimum buffer size. Only a positive size counts as support. Both checks share helpers
 * that map the sample size and channel count to platform constants. Those helpers throw
 * IllegalArgumentException for anything other than 8 or 16 bits and one or two channels, so for
 * such formats the checks throw instead of returning false.
 */
package com.quamezo.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import audio.PCMAudioFormat;

public class AndroidAudioUtil {
    public static boolean isRecordingFormatSupported(PCMAudioFormat format){
        int channelConfiguration = getChannelConfigFor(format, true);
        int audioEncoding = getAudioEncoding(format);
        int bufferSize = AudioRecord.getMinBufferSize(format.getSamples(),channelConfiguration,audioEncoding);
        // Error codes are negative, so they also fail this test, the same as a zero size.
        return bufferSize > 0;
    }

    public static boolean isPlaybackFormatSupported(PCMAudioFormat format){
        int channelConfiguration = getChannelConfigFor(format, false);
        int audioEncoding = getAudioEncoding(format);
        int bufferSize = AudioTrack.getMinBufferSize(format.getSamples(),channelConfiguration,audioEncoding);
        return bufferSize > 0;
    }
    
    private static int getAudioEncoding(PCMAudioFormat format) {
        int audioEncoding;
        int bits = format.getBits();
        switch (bits) {
            case 8:
                audioEncoding=AudioFormat.ENCODING_PCM_8BIT;
                break;

            case 16:
                audioEncoding=AudioFormat.ENCODING_PCM_16BIT;
                break;

            default:
                throw new IllegalArgumentException("Only supports 8 or 16 bitsize");
        }
        return audioEncoding;
    }

    /**
     * For one channel, inputChannel chooses between the input and output mono constants.
     */
    private static int getChannelConfigFor(PCMAudioFormat format, boolean inputChannel) {
        int numberOfChannels = format.getChannels();
        int channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
        switch (numberOfChannels) {
            case 1:
                channelConfiguration = inputChannel ?AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_OUT_MONO;
                break;

            case 2:
                channelConfiguration = AudioFormat.CHANNEL_OUT_STEREO;
                break;

            default:
                throw new IllegalArgumentException("Unsupported number of channels");
        }
        return channelConfiguration;
    }
}
