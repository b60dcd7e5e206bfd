/*
 * Concrete averaged spectrum measurement. Both constructors set the type to "spectrum average";
 * the no-argument one leaves the name to Jackson or a setter.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpectrumAverageMeasurement extends AverageMeasurement {

    public SpectrumAverageMeasurement() {
        this.type = SPECTRUM_AVERAGE_TYPE;
    }

    public SpectrumAverageMeasurement(String measurementName) {
        this.measurementName = measurementName;
        this.type = SPECTRUM_AVERAGE_TYPE;
    }
}
