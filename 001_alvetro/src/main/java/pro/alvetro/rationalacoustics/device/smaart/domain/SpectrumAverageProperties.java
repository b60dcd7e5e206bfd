/*
 * Averaged spectrum measurement extended with a calibration offset and an Octave banding value.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpectrumAverageProperties extends SpectrumAverageMeasurement implements Serializable {
    private int calibrationOffset;
    private Octave banding;

    public int getCalibrationOffset() {
        return calibrationOffset;
    }

    public void setCalibrationOffset(int calibrationOffset) {
        this.calibrationOffset = calibrationOffset;
    }

    public Octave getBanding() {
        return banding;
    }

    public void setBanding(Octave banding) {
        this.banding = banding;
    }

    @Override
    public String toString() {
        // Calls banding.toString(), so banding must be set before printing. The earlier lines come
        // from the averaged-measurement summary.
        return super.toString() + "\nCalibration offset: " + calibrationOffset + "\nBanding: " + banding.toString();
    }
}
