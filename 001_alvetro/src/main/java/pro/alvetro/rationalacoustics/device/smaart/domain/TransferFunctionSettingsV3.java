/*
 * Holds one shape of transfer function settings: an averaging value and magnitude and phase
 * smoothing as Octave values, read from JSON with unknown fields skipped.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV3;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferFunctionSettingsV3 {

  private AveragingV3 averaging;
  private Octave magnitudeSmoothing;
  private Octave phaseSmoothing;

  public AveragingV3 getAveraging() {
    return averaging;
  }

  public void setAveraging(AveragingV3 averaging) {
    this.averaging = averaging;
  }

  public Octave getMagnitudeSmoothing() {
    return magnitudeSmoothing;
  }

  public void setMagnitudeSmoothing(Octave magnitudeSmoothing) {
    this.magnitudeSmoothing = magnitudeSmoothing;
  }

  public Octave getPhaseSmoothing() {
    return phaseSmoothing;
  }

  public void setPhaseSmoothing(Octave phaseSmoothing) {
    this.phaseSmoothing = phaseSmoothing;
  }

  /**
   * Prints only the averaging part and calls toString on it directly, so a null averaging throws
   * NullPointerException here; the smoothing values are left out.
   */
  @Override
  public String toString() {
    return "Averaging: " + averaging.toString();
  }
}
