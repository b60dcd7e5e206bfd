/*
 * Marks a measurement as a transfer function by setting the inherited type in both constructors;
 * the second also sets the inherited measurementName.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferFunctionMeasurement extends Measurement{
  public TransferFunctionMeasurement() {
    type = "transfer function";
  }

  public TransferFunctionMeasurement(String measurementName) {
    this.measurementName = measurementName;
    type = "transfer function";
  }
}
