/*
 * Input device contract covering opening and closing the device, starting and stopping recording,
 * reads into a caller's buffer, format and name queries, and access to gain, echo and noise
 * controls.
 */
package audio;

public interface IAudioRecorder {

  void dispose();

  void openDevice() throws AudioInputDeviceException;

  boolean isOpen() throws AudioInputDeviceException;

  void closeDevice() throws AudioInputDeviceException;

  void startRecording() throws AudioInputDeviceException;

  PCMAudioFormat getFormat();

  void stopRecording() throws AudioInputDeviceException;

  /**
   * Returns the count of bytes read; the input thread treats -1 as the end and stops reading.
   */
  int read(byte[] buffer, int offset, int length) throws AudioInputDeviceException;

  String getName();

  RecorderCapabilities getCapabilities();

  IAGCControl getAGCControl();

  IEchoCancelationControl getEchoCancelationControl();

  INoiseSuppressionControl getNoiseSuppressionControl();

}
