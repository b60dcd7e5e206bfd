package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Base of the frames a measurement stream endpoint sends. data holds one entry per point, each
 * entry a list of numbers (e.g. frequency and magnitude).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MeasurementStream {

    private List<List<Double>> data;

    public List<List<Double>> getData() {
        return data;
    }

    public void setData(List<List<Double>> data) {
        this.data = data;
    }
}
