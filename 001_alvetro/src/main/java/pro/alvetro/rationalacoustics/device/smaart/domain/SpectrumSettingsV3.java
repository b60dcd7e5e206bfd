/*
 * Spectrum settings in the V3 form, holding an AveragingV3 value and an Octave banding, bound from
 * JSON with unknown fields ignored.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import pro.alvetro.rationalacoustics.device.smaart.websocketclient.AveragingV3;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpectrumSettingsV3 {
    private AveragingV3 averaging;
    private Octave banding;

    public AveragingV3 getAveraging() {
        return averaging;
    }

    public void setAveraging(AveragingV3 averaging) {
        this.averaging = averaging;
    }

    public Octave getBanding() {
        return banding;
    }

    public void setBanding(Octave banding) {
        this.banding = banding;
    }

    @Override
    public String toString() {
        // Shows only the averaging, not the banding, and needs averaging to be set since it calls
        // toString on it.
        return "Averaging: " + averaging.toString();
    }
}
