/*
 * Marks a measurement as a transfer function average by setting the inherited type in both
 * constructors; the second also sets the inherited measurementName.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferFunctionAverageMeasurement extends AverageMeasurement{
  public TransferFunctionAverageMeasurement() {
    type = "transfer function average";
  }

  public TransferFunctionAverageMeasurement(String measurementName) {
    this.measurementName = measurementName;
    type = "transfer function average";
  }
}
