/*
 * Holds a PCM sample rate, channel count and bit depth, and converts between durations and byte
 * counts.
 */
package audio;

/**
 * Represents a PCM audio format.
 */
public class PCMAudioFormat {
  private final int samples;
  private final int channels;
  private final int bits;

  public PCMAudioFormat(int samples, int channels, int bits) {
    if (samples < 0)
      throw new IllegalArgumentException("Samples must be greater than 0");
    if (channels < 1)
      throw new IllegalArgumentException("Channels must be greater than 0");
    if (bits < 1)
      throw new IllegalArgumentException("Number bits must be greater than zero");

    this.samples = samples;
    this.channels = channels;
    this.bits = bits;
  }

  public int getBits() {
    return bits;
  }

  public int getChannels() {
    return channels;
  }

  public int getSamples() {
    return samples;
  }

  public int getBytesPerSecond() {
    // Bits are divided by 8 as integers, so 12 bits count as one byte; 44100 Hz stereo 16-bit
    // gives 44100 * 2 * 2 = 176400.
    return samples * channels * (bits / 8);
  }

  public double getSecondsOfAudio(int numberBytes) {
    return (double) numberBytes / getBytesPerSecond();
  }

  public int getFrameSize() {
    return (bits / 8) * channels;
  }

  public int getBytesOfAudio(double seconds) {
    // round down to whole audio frames

    int bytes = (int) (getBytesPerSecond() * seconds);

    // With 4-byte frames, 0.2 s at 176400 bytes per second gives 35280, already a multiple; 35281
    // would drop to 35280.
    bytes = bytes - (bytes % getFrameSize());

    return bytes;
  }

}
