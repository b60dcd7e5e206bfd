package pro.alvetro.directout.facade.plugin;

import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.preset.Preset;

/**
 * One IIR filter entry inside ASMIirEqualizerPreset.iirFilterList. An IIR filter has a single
 * frequency and Q. Values are stored unchecked.
 */
public class ASMIirFilterPreset extends Preset {
    private EqualizerFilterType type;
    private double gain;
    private double frequency;
    private double q;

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

    public double getFrequency() {
        return frequency;
    }

    public void setFrequency(double frequency) {
        this.frequency = frequency;
    }

    public double getQ() {
        return q;
    }

    public void setQ(double q) {
        this.q = q;
    }
}
