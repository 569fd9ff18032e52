package audio;

/**
 * Handle to a recorder's noise suppression.
 */
public interface INoiseSuppressionControl {

  /**
   * This should be called when you want to release noise suppression.
   */
  void release();

  /**
   * Toggle noise suppression.
   */
  void setEnabled(boolean enabled);
}
