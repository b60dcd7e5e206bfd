/*
 * Stream record for a spectrum measurement, with unknown JSON fields ignored. It adds a
 * description, banding text and a peak level to MeasurementStream.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpectrumMeasurementStream extends MeasurementStream{
    private String description;
    private String banding;
    /**
     * Maps the JSON key "dB FS Peak", which contains spaces and so cannot be a Java name, onto
     * this field.
     */
    @JsonProperty("dB FS Peak")
    private String dB_FS_Peak;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBanding() {
        return banding;
    }

    public void setBanding(String banding) {
        this.banding = banding;
    }

    public String getdB_FS_Peak() {
        return dB_FS_Peak;
    }

    public void setdB_FS_Peak(String dB_FS_Peak) {
        this.dB_FS_Peak = dB_FS_Peak;
    }
}
