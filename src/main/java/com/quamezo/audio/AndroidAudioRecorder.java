/*
 * Records PCM audio from a platform AudioRecord and attaches gain, echo and noise effects where
 * the device offers them. A read blocks on a shared lock object until the recorder is recording.
 * startRecording, openDevice, closeDevice and dispose all notify that lock, so waiting readers
 * check the state again. Once disposed, every method that calls checkIsDisposed throws. Because
 * closeDevice both stops and disposes, a closed recorder cannot be started again.
 */
package com.quamezo.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import audio.AudioInputDeviceException;
import audio.IAGCControl;
import audio.IAudioRecorder;
import audio.IEchoCancelationControl;
import audio.INoiseSuppressionControl;
import audio.PCMAudioFormat;
import audio.RecorderCapabilities;

public class AndroidAudioRecorder implements IAudioRecorder{

	private AudioRecord audioRecorder;
	private final IAGCControl agcControl;
	private final IEchoCancelationControl echoControl;
	private final INoiseSuppressionControl noiseSuppressionControl;
	private final PCMAudioFormat audioFormat;
	/**
	 * Monitor used only by blocked readers and by the notifications that wake them.
	 */
	private final Object openLock = new Object();
	@Override
	public String getName() {
		return "AndroidAudioRecorder";
	}	
	/**
	 * Set once by dispose and never cleared.
	 */
	private boolean isDisposed;

	public AndroidAudioRecorder(int recordStreamType, PCMAudioFormat audioFormat,int minBufferSize) throws AudioInputDeviceException {

		if(audioFormat==null)
			throw new NullPointerException("Audio format cannot be null");
		if(minBufferSize<1)
			throw new IllegalArgumentException("Min buffer size must be greater than 0");

		this.audioFormat = audioFormat;
		int bitSize = this.audioFormat.getBits();
		int numChannels = this.audioFormat.getChannels();
		int sampleRateInHz = this.audioFormat.getSamples();
		int audioFormatEncoding;
		switch (bitSize) {
		case 8:
			audioFormatEncoding=AudioFormat.ENCODING_PCM_8BIT;
			break;

		case 16:
			audioFormatEncoding=AudioFormat.ENCODING_PCM_16BIT;
			break;
		default:
			throw new IllegalArgumentException("Only 8 and 16 bit sample size supported");
		}

		int channelConfig;
		switch (numChannels) {
		case 1:
			channelConfig=AudioFormat.CHANNEL_IN_MONO;
			break;

		case 2:
			channelConfig=AudioFormat.CHANNEL_IN_STEREO;
			break;

		default:
			throw new IllegalArgumentException("only mono and stereo supported (1 or 2 channels)");
		}

		int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormatEncoding);

		if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR||bufferSize<1)
			throw new AudioInputDeviceException("Unsupported audio format");

		// The caller's minimum can raise the platform minimum but never lower it. With a platform
		// minimum of 1280, a request of 4096 gives 4096, while a request of 640 keeps 1280.
		bufferSize = Math.max(bufferSize, minBufferSize);


		this.audioRecorder = new AudioRecord(recordStreamType, sampleRateInHz, channelConfig, audioFormatEncoding, bufferSize);
		this.isDisposed=false;

		// Each factory call returns null when its effect is unavailable, so these fields may be
		// null, and getCapabilities reports which ones exist.
		this.agcControl=AudioControlFactory.getAGCControl(this.audioRecorder);
		this.echoControl=AudioControlFactory.getEchoCancelationControl(this.audioRecorder);
		this.noiseSuppressionControl = AudioControlFactory.getNoiseSupressorControl(this.audioRecorder);
	}

	private void checkIsDisposed() throws AudioInputDeviceException {
		if(this.isDisposed){
			throw new AudioInputDeviceException("Recorder is disposed.");
		}
	}

	@Override
	public boolean isOpen() throws AudioInputDeviceException {
		this.checkIsDisposed();
		return this.audioRecorder.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING;
	}

	/*
	 * Only wakes up threads waiting in read.
	 */
	@Override
	public void openDevice() throws AudioInputDeviceException {
		this.checkIsDisposed();
		synchronized (openLock) {
			openLock.notifyAll();			
		}
	}

	@Override
	public void closeDevice() throws AudioInputDeviceException {
		this.checkIsDisposed();
		this.audioRecorder.stop();
		synchronized (openLock) {
			openLock.notifyAll();			
		}
		// After this only dispose and the getters run without throwing.
		this.dispose();
	}
	
	@Override
	public void stopRecording() throws AudioInputDeviceException {
		this.checkIsDisposed();		
		this.audioRecorder.stop();
	}

	@Override
	public void startRecording()  throws AudioInputDeviceException{
		this.checkIsDisposed();	
		this.audioRecorder.startRecording();
		synchronized (openLock) {
			openLock.notifyAll();			
		}
	}

	@Override
	public int read(byte[] ary, int offset, int length) throws AudioInputDeviceException {

		this.checkIsDisposed();
		// The state is checked again after each wake-up, so a notify that does not start recording
		// leaves the reader waiting. An interrupt is printed and the wait resumes. If dispose runs
		// meanwhile, isOpen throws on the next check, which ends the wait with an exception.
		synchronized (openLock) {
			while(!this.isOpen()){
				try {
					openLock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();					
				}
			}			
		}		

		if(!this.isDisposed)
			return this.audioRecorder.read(ary, offset, length);
		return 0;
	}

	@Override
	public void dispose() {
		// The effects are released before the recorder whose session they use. The guard stops a
		// second call from releasing anything twice, yet the notify below still runs every time to
		// wake blocked readers.
		if(!this.isDisposed){

			if(this.agcControl!=null)
				this.agcControl.release();
			if(this.noiseSuppressionControl!=null)
				this.noiseSuppressionControl.release();
			if(this.echoControl!=null)
				this.echoControl.release();

			this.audioRecorder.release();
			this.isDisposed = true;
		}
		synchronized (openLock) {
			openLock.notifyAll();			
		}
	}

	@Override
	public PCMAudioFormat getFormat() {
		return this.audioFormat;
	}

	@Override
	public IEchoCancelationControl getEchoCancelationControl() {
		return this.echoControl;
	}

	@Override
	public INoiseSuppressionControl getNoiseSuppressionControl() {
		return this.noiseSuppressionControl;
	}

	@Override
	public IAGCControl getAGCControl() {
		return this.agcControl;
	}

	@Override
	public RecorderCapabilities getCapabilities() {
		// Each flag is true only when the matching effect was created in the constructor.
		return new RecorderCapabilities(this.getAGCControl()!=null,this.getNoiseSuppressionControl()!=null,this.getEchoCancelationControl()!=null);
	}
}
