package pro.alvetro.directout.device.prodigyMP.preset;

import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.preset.Preset;

/**
 * One filter entry in a ProdigyMPFirEqualizerPreset list; type stays null until set, and the
 * numeric fields start at 0.
 */
public class ProdigyMPFirFilterPreset extends Preset {
    private EqualizerFilterType type;
    private double gain;
    private double lowFrequency;
    private double highFrequency;
    private double lowQ;
    private double highQ;
    private int layer;

    /**
     * @return the type
     */
    public EqualizerFilterType getType() {
        return this.type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(EqualizerFilterType type) {
        this.type = type;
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
     * @return the lowQ
     */
    public double getLowQ() {
        return this.lowQ;
    }

    /**
     * @param lowQ
     *            the lowQ to set
     */
    public void setLowQ(double lowQ) {
        this.lowQ = lowQ;
    }

    /**
     * @return the highQ
     */
    public double getHighQ() {
        return this.highQ;
    }

    /**
     * @param highQ
     *            the highQ to set
     */
    public void setHighQ(double highQ) {
        this.highQ = highQ;
    }

    /**
     * @return the layer
     */
    public int getLayer() {
        return this.layer;
    }

    /**
     * @param layer
     *            the layer to set
     */
    public void setLayer(int layer) {
        this.layer = layer;
    }
}
