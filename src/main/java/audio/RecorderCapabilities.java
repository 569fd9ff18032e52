/*
 * Immutable flags for the optional processing a recorder offers; the constructor takes gain
 * control first, then noise suppression, then echo cancelation.
 */
package audio;

public class RecorderCapabilities {

  public final boolean noiseSuppression;
  public final boolean echoCancelation;
  public final boolean agc;

  public RecorderCapabilities(boolean agc, boolean noiseSuppress, boolean echoCancel) {
    noiseSuppression = noiseSuppress;
    echoCancelation = echoCancel;
    this.agc = agc;
  }

}
