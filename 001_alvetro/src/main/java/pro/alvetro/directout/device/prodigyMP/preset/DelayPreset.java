package pro.alvetro.directout.device.prodigyMP.preset;

import java.io.Serializable;

import pro.alvetro.components.preset.Preset;

/**
 * Holds a delay as a raw sample count; any int is accepted, including negatives.
 */
public class DelayPreset extends Preset implements Serializable {
    private int samples;

    /**
     * @return the samples
     */
    public int getSamples() {
        return this.samples;
    }

    /**
     * @param samples
     *            the samples to set
     */
    public void setSamples(int samples) {
        this.samples = samples;
    }

}
