/*
 * Concrete single spectrum measurement. Both constructors set the type to "spectrum", and the one
 * taking a name also stores it.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpectrumMeasurement extends Measurement {

    public SpectrumMeasurement() {
        this.type = SPECTRUM_TYPE;
    }

    public SpectrumMeasurement(String measurementName) {
        this.measurementName = measurementName;
        this.type = SPECTRUM_TYPE;
    }
}
