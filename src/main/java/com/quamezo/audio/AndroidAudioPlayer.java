/*
 * Plays PCM audio through a streaming platform AudioTrack. The constructor maps the channel count
 * and sample size to platform constants, and sizes the track with the minimum buffer the platform
 * reports. It fails early when that size shows the format is unsupported. open starts playback,
 * close stops it, write blocks until every byte is handed over, and dispose releases the track.
 */
package com.quamezo.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;

import audio.AudioOutputDeviceException;
import audio.IAudioPlayer;

public class AndroidAudioPlayer implements IAudioPlayer {

	private final AudioTrack audioTrack;
	private boolean isDisposed;
	public AndroidAudioPlayer(int streamType, int sampleRateInHz, int channels, int bitSize) throws AudioOutputDeviceException {
		
		int channelConfig;
		
		switch (channels) {
		case 1:
			channelConfig=AudioFormat.CHANNEL_OUT_MONO;
			break;

		case 2:
			channelConfig=AudioFormat.CHANNEL_OUT_STEREO;
			break;
		
		default:
			throw new IllegalArgumentException("Only mono and stero supported");
		}
		int audioFormat;
		
		switch (bitSize) {
		case 8:
			audioFormat=AudioFormat.ENCODING_PCM_8BIT;
			break;

		case 16:
			audioFormat=AudioFormat.ENCODING_PCM_16BIT;
			break;
		
		default:
			throw new IllegalArgumentException("Only 8 and 16 bit sample size supported");
		}

		// A negative error code or zero from the size query means the platform rejects this rate,
		// channel and encoding combination.
		int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig,audioFormat);
		if(bufferSize==AudioTrack.ERROR_BAD_VALUE||bufferSize==AudioTrack.ERROR || bufferSize < 1)
			throw new AudioOutputDeviceException("Unsupported audio format");
		
		this.audioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig,audioFormat, bufferSize, AudioTrack.MODE_STREAM);
		this.isDisposed=false;
	}
	
	/**
	 * Open means the track is playing right now, so this turns false after close.
	 */
	@Override
	public boolean isOpen() {
		return this.audioTrack.getPlayState()==AudioTrack.PLAYSTATE_PLAYING;
	}

	@Override
	public void flush() {
		this.audioTrack.flush();
	}

	@Override
	public void open() throws AudioOutputDeviceException {
		this.audioTrack.play();	
	}


	@Override
	public void close() throws AudioOutputDeviceException {
		this.audioTrack.stop();	
	}

	@Override
	public void write(byte[] audioData, int offset, int length)	throws AudioOutputDeviceException {
		
		// The track may take fewer bytes than asked, so the loop moves past each accepted chunk.
		// For example, 4096 bytes taken as 3000 then 1096 leave offset raised by 4096 and length
		// at 0. Any result below 1 throws instead of looping forever.
		while(length>0)
		{
			int written = this.audioTrack.write(audioData, offset, length);
			if (written < 1 || written == AudioTrack.ERROR_BAD_VALUE || written== AudioTrack.ERROR)
				throw new AudioOutputDeviceException("failed to write bytes. error code="+written);
			length-=written;
			offset+=written;				
		}
	}    
	
	@Override
	public void dispose(){
		this.audioTrack.release();
		this.isDisposed=true;
	}
}
