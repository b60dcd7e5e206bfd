package pro.alvetro.directout.device.prodigyMP.preset;

import java.io.Serializable;
import java.util.List;

import pro.alvetro.components.preset.Preset;

/**
 * Custom filter settings; nothing checks that lowFrequency stays below highFrequency.
 */
public class FIRCustomFilterPreset extends Preset implements Serializable {
    private double lowFrequency;
    private double highFrequency;
    private List<List<Double>> points;
    private int smoothing;

    /**
     * @return the lowFrequency
     */
    public double getLowFrequency() {
        return lowFrequency;
    }

    /**
     * @param lowFrequency the lowFrequency to set
     */
    public void setLowFrequency(double lowFrequency) {
        this.lowFrequency = lowFrequency;
    }

    /**
     * @return the highFrequency
     */
    public double getHighFrequency() {
        return highFrequency;
    }

    /**
     * @param highFrequency the highFrequency to set
     */
    public void setHighFrequency(double highFrequency) {
        this.highFrequency = highFrequency;
    }

    /**
     * @return the points
     */
    public List<List<Double>> getPoints() {
        return points;
    }

    /**
     * @param points the points to set
     */
    public void setPoints(List<List<Double>> points) {
        this.points = points;
    }

    /**
     * @return the smoothing
     */
    public int getSmoothing() {
        return smoothing;
    }

    /**
     * @param smoothing the smoothing to set
     */
    public void setSmoothing(int smoothing) {
        this.smoothing = smoothing;
    }

}
