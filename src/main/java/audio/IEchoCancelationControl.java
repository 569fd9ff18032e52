package audio;

/**
 * Handle to a recorder's echo cancelation.
 */
public interface IEchoCancelationControl {

  /**
   * Toggle echo cancelation.
   */
  void setEnabled(boolean enable);

  /**
   * This should be called when you want to release the echo cancelation.
   */
  void release();
}
