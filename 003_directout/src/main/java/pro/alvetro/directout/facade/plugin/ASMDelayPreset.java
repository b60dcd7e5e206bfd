/*
 * Preset holding a single integer sample count, read and written through its getter and setter.
 */
package pro.alvetro.directout.facade.plugin;

import pro.alvetro.components.preset.Preset;

public class ASMDelayPreset extends Preset {

    private int samples;

    public int getSamples() {
        return samples;
    }

    public void setSamples(int samples) {
        this.samples = samples;
    }
}
