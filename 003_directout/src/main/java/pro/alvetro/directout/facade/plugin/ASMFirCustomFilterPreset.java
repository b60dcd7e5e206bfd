/*
 * Data holder for a custom filter's settings. It keeps scalar values for boost limit, smoothing,
 * contribution, inversion and gain, a low and a high frequency bound each with its own edge
 * correction factor, and a nested list of points. It only stores values: every setter accepts any
 * input, including a null points list.
 */
package pro.alvetro.directout.facade.plugin;

import java.util.List;

import pro.alvetro.components.preset.Preset;

public class ASMFirCustomFilterPreset extends Preset {
    private double maxBoost;
    /**
     * smoothing is stored as an int, while the other numeric settings are doubles.
     */
    private int smoothing;
    private double contribution;
    private boolean inverted;
    private double gain;
    private double lowFrequency;
    private double highFrequency;
    private double lowEdgeCorrectionFactor;
    private double highEdgeCorrectionFactor;
    /**
     * points is a list of lists of Double. The class checks neither the length of each inner list
     * nor any ordering, and a fresh instance holds null here.
     */
    private List<List<Double>> points;

    public double getMaxBoost() {
        return maxBoost;
    }

    public void setMaxBoost(double maxBoost) {
        this.maxBoost = maxBoost;
    }

    public int getSmoothing() {
        return smoothing;
    }

    public void setSmoothing(int smoothing) {
        this.smoothing = smoothing;
    }

    public double getContribution() {
        return contribution;
    }

    public void setContribution(double contribution) {
        this.contribution = contribution;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public double getGain() {
        return gain;
    }

    public void setGain(double gain) {
        this.gain = gain;
    }

    public double getLowFrequency() {
        return lowFrequency;
    }

    public void setLowFrequency(double lowFrequency) {
        this.lowFrequency = lowFrequency;
    }

    public double getHighFrequency() {
        return highFrequency;
    }

    public void setHighFrequency(double highFrequency) {
        this.highFrequency = highFrequency;
    }

    public double getLowEdgeCorrectionFactor() {
        return lowEdgeCorrectionFactor;
    }

    public void setLowEdgeCorrectionFactor(double lowEdgeCorrectionFactor) {
        this.lowEdgeCorrectionFactor = lowEdgeCorrectionFactor;
    }

    public double getHighEdgeCorrectionFactor() {
        return highEdgeCorrectionFactor;
    }

    public void setHighEdgeCorrectionFactor(double highEdgeCorrectionFactor) {
        this.highEdgeCorrectionFactor = highEdgeCorrectionFactor;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through the result change
     * this preset.
     */
    public List<List<Double>> getPoints() {
        return points;
    }

    public void setPoints(List<List<Double>> points) {
        this.points = points;
    }
}
