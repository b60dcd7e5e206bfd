/*
 * Adds a coherence-weighted flag to a transfer function average and appends that flag to the
 * parent's text in toString.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferFunctionAverageProperties extends TransferFunctionAverageMeasurement implements Serializable {

  /**
   * A primitive, so it is false whenever the JSON omits it.
   */
  private boolean coherenceWeighted;

  public boolean isCoherenceWeighted() {
    return coherenceWeighted;
  }

  public void setCoherenceWeighted(boolean coherenceWeighted) {
    this.coherenceWeighted = coherenceWeighted;
  }

  @Override
  public String toString() {
    return super.toString() + "\nCoherenceWeighted: " + coherenceWeighted;
  }

}
