/*
 * Lists the four kinds of lifecycle event that audio devices report.
 */
package audio;

public enum AudioEventType {
  START, STOP, OPEN, CLOSE
}
