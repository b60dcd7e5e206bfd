/*
 * Preset describing one filter band: its type, a gain, low and high frequency bounds with a Q
 * value for each, and the layer it belongs to. All values are stored without validation.
 */
package pro.alvetro.directout.facade.plugin;

import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.preset.Preset;

public class ASMFirFilterPreset extends Preset {
    /**
     * type stays null until setType is called, so readers of a fresh preset must handle a missing
     * type.
     */
    private EqualizerFilterType type;
    private double gain;
    private double lowFrequency;
    private double highFrequency;
    private double lowQ;
    private double highQ;
    /**
     * layer defaults to 0, so a filter that is never given setLayer reports layer 0.
     */
    private int layer;

    public EqualizerFilterType getType() {
        return type;
    }

    public void setType(EqualizerFilterType type) {
        this.type = type;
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

    public double getLowQ() {
        return lowQ;
    }

    public void setLowQ(double lowQ) {
        this.lowQ = lowQ;
    }

    public double getHighQ() {
        return highQ;
    }

    public void setHighQ(double highQ) {
        this.highQ = highQ;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}
