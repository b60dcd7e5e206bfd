/*
 * Jackson-filled bean pairing a measurement name with its trace file; fields absent from the JSON
 * stay null and extra ones are ignored.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A trace file captured on the device, addressed by its path there.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TraceFile {

    private String measurementName;
    /**
     * Kept exactly as the device reports it; no conversion to a local path happens here.
     */
    private String traceFilePath;

    public String getMeasurementName() {
        return measurementName;
    }

    public void setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
    }

    public String getTraceFilePath() {
        return traceFilePath;
    }

    public void setTraceFilePath(String traceFilePath) {
        this.traceFilePath = traceFilePath;
    }
}
