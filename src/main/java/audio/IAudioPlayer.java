/*
 * Output device contract: open, write raw bytes, flush pending data, close and dispose;
 * BufferedAudioPlayer both implements and wraps it.
 */
package audio;

public interface IAudioPlayer {

	boolean isOpen();

	void flush() throws AudioOutputDeviceException;

	void open() throws AudioOutputDeviceException;

	void close() throws AudioOutputDeviceException;

	void write(byte[] bytes, int offset, int length) throws AudioOutputDeviceException;

	void dispose();

}
