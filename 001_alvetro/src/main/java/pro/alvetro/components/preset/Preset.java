/*
 * Base bean for saved presets: the public no-arg constructor and the getter and setter pairs let
 * Jackson write and read it as YAML, and presetType is checked on load.
 */
package pro.alvetro.components.preset;

import java.io.Serializable;

public abstract class Preset implements Serializable {
    private String presetType;
    private boolean enabled;

    public Preset() {
    }

    public String getPresetType() {
        return presetType;
    }

    public void setPresetType(String presetType) {
        this.presetType = presetType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
