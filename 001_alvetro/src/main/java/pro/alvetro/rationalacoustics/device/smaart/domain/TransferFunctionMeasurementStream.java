/*
 * Extends a measurement stream with a description, magnitude and phase smoothing as text, and peak
 * levels for the measurement and reference inputs, all read from JSON with unknown fields skipped.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferFunctionMeasurementStream extends MeasurementStream {

  private String description;
  /**
   * Smoothing is kept as a plain string here, while TransferFunctionProperties holds the same
   * settings as Octave values.
   */
  private String magnitudeSmoothing;
  private String phaseSmoothing;

  /**
   * The JSON keys contain spaces and parentheses, so this annotation maps them onto Java field
   * names; the getters and setters keep the field name after their lowercase get or set prefix.
   */
  @JsonProperty("dB FS Peak (Measurement)")
  private String dB_FS_Peak_Measurement;

  @JsonProperty("dB FS Peak (Reference)")
  private String dB_FS_Peak_Reference;

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getdB_FS_Peak_Measurement() {
    return dB_FS_Peak_Measurement;
  }

  public void setdB_FS_Peak_Measurement(String dB_FS_Peak_Measurement) {
    this.dB_FS_Peak_Measurement = dB_FS_Peak_Measurement;
  }

  public String getdB_FS_Peak_Reference() {
    return dB_FS_Peak_Reference;
  }

  public void setdB_FS_Peak_Reference(String dB_FS_Peak_Reference) {
    this.dB_FS_Peak_Reference = dB_FS_Peak_Reference;
  }

  public String getMagnitudeSmoothing() {
    return magnitudeSmoothing;
  }

  public void setMagnitudeSmoothing(String magnitudeSmoothing) {
    this.magnitudeSmoothing = magnitudeSmoothing;
  }

  public String getPhaseSmoothing() {
    return phaseSmoothing;
  }

  public void setPhaseSmoothing(String phaseSmoothing) {
    this.phaseSmoothing = phaseSmoothing;
  }
}
