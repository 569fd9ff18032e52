package audio;

/**
 * Handle to a recorder's automatic gain control.
 */
public interface IAGCControl {
  /**
   * Toggle automatic gain control.
   */
  void setEnabled(boolean enabled);

  /**
   * This should be called when you want to release the automatic gain control.
   */
  void release();
}
