/*
 * Spectrum settings in the V4 form, holding only an AveragingV4 depth, bound from JSON with
 * unknown fields ignored.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV4;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpectrumSettingsV4 {
    private AveragingV4 averagingDepth;

    public AveragingV4 getAveragingDepth() {
        return averagingDepth;
    }

    public void setAveragingDepth(AveragingV4 averagingDepth) {
        this.averagingDepth = averagingDepth;
    }

    @Override
    public String toString() {
        // Needs averagingDepth to be set, since it calls toString on it.
        return "Averaging: " + averagingDepth.toString();
    }
}
