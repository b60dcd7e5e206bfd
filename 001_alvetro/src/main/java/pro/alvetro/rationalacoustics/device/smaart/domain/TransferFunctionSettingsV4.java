/*
 * Holds a single setting, an averaging depth value, read from JSON with unknown fields skipped.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV4;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferFunctionSettingsV4 {

  private AveragingV4 averagingDepth;


  public AveragingV4 getAveragingDepth() {
    return averagingDepth;
  }

  public void setAveragingDepth(AveragingV4 averagingDepth) {
    this.averagingDepth = averagingDepth;
  }

  /**
   * Calls toString on averagingDepth directly, so it throws NullPointerException when that field
   * was never set.
   */
  @Override
  public String toString() {
    return "Averaging: " + averagingDepth.toString();
  }
}
