package pro.alvetro.directout.device.prodigyMP.preset;

import java.util.List;

import pro.alvetro.components.preset.Preset;

/**
 * Custom FIR filter settings; unlike FIRCustomFilterPreset, it also carries maxBoost,
 * contribution, inverted, gain and the two edge correction factors.
 */
public class ProdigyMPFirCustomFilterPreset extends Preset {
    private double maxBoost;
    private int smoothing;
    private double contribution;
    private boolean inverted;
    private double gain;
    private double lowFrequency;
    private double highFrequency;
    /**
     * Stored as given; nothing here applies these factors or checks their range.
     */
    private double lowEdgeCorrectionFactor;
    private double highEdgeCorrectionFactor;
    /**
     * Null until setPoints is called; it stays null if the setter is never used.
     */
    private List<List<Double>> points;

    /**
     * @return the maxBoost
     */
    public double getMaxBoost() {
        return this.maxBoost;
    }

    /**
     * @param maxBoost
     *            the maxBoost to set
     */
    public void setMaxBoost(double maxBoost) {
        this.maxBoost = maxBoost;
    }

    /**
     * @return the smoothing
     */
    public int getSmoothing() {
        return this.smoothing;
    }

    /**
     * @param smoothing
     *            the smoothing to set
     */
    public void setSmoothing(int smoothing) {
        this.smoothing = smoothing;
    }

    /**
     * @return the contribution
     */
    public double getContribution() {
        return this.contribution;
    }

    /**
     * @param contribution
     *            the contribution to set
     */
    public void setContribution(double contribution) {
        this.contribution = contribution;
    }

    /**
     * @return the inverted
     */
    public boolean isInverted() {
        return this.inverted;
    }

    /**
     * @param inverted
     *            the inverted to set
     */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * @return the gain
     */
    public double getGain() {
        return this.gain;
    }

    /**
     * @param gain
     *            the gain to set
     */
    public void setGain(double gain) {
        this.gain = gain;
    }

    /**
     * @return the lowFrequency
     */
    public double getLowFrequency() {
        return this.lowFrequency;
    }

    /**
     * @param lowFrequency
     *            the lowFrequency to set
     */
    public void setLowFrequency(double lowFrequency) {
        this.lowFrequency = lowFrequency;
    }

    /**
     * @return the highFrequency
     */
    public double getHighFrequency() {
        return this.highFrequency;
    }

    /**
     * @param highFrequency
     *            the highFrequency to set
     */
    public void setHighFrequency(double highFrequency) {
        this.highFrequency = highFrequency;
    }

    /**
     * @return the lowEdgeCorrectionFactor
     */
    public double getLowEdgeCorrectionFactor() {
        return this.lowEdgeCorrectionFactor;
    }

    /**
     * @param lowEdgeCorrectionFactor
     *            the lowEdgeCorrectionFactor to set
     */
    public void setLowEdgeCorrectionFactor(double lowEdgeCorrectionFactor) {
        this.lowEdgeCorrectionFactor = lowEdgeCorrectionFactor;
    }

    /**
     * @return the highEdgeCorrectionFactor
     */
    public double getHighEdgeCorrectionFactor() {
        return this.highEdgeCorrectionFactor;
    }

    /**
     * @param highEdgeCorrectionFactor
     *            the highEdgeCorrectionFactor to set
     */
    public void setHighEdgeCorrectionFactor(double highEdgeCorrectionFactor) {
        this.highEdgeCorrectionFactor = highEdgeCorrectionFactor;
    }

    /**
     * @return the points
     */
    public List<List<Double>> getPoints() {
        return this.points;
    }

    /**
     * @param points
     *            the points to set
     */
    public void setPoints(List<List<Double>> points) {
        this.points = points;
    }

}
