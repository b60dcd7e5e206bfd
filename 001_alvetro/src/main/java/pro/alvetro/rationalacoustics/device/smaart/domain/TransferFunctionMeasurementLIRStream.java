package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Frame of the live impulse response stream: time/value pairs in data, plus the delay the times
 * are shifted by.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferFunctionMeasurementLIRStream extends MeasurementStream {

    private double delay;

    public double getDelay() {
        return delay;
    }

    public void setDelay(double delay) {
        this.delay = delay;
    }
}
