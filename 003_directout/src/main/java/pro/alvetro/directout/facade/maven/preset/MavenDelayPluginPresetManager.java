/*
 * Converts between a DelayFacade and an ASMDelayPreset. createPreset copies the live enabled flag
 * and sample count into a new preset stamped with the delay type, and applyPreset writes both
 * values back to a facade in that same order.
 */
package pro.alvetro.directout.facade.maven.preset;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.directout.facade.plugin.ASMDelayPreset;

/**
 * Saves and restores a delay's enabled flag and sample count under presets/Ace/delay/.
 */
public class MavenDelayPluginPresetManager extends PluginPresetManager<DelayFacade, ASMDelayPreset> {
    private static final String DELAY_PRESET_TYPE = "DELAY";
    public static final String DELAY_DIR = "delay/";

    public MavenDelayPluginPresetManager() {
        // The type string passed to the base manager is the same one createPreset stamps on each
        // new preset, so the two stay in step.
        super(ASMDelayPreset.class,DELAY_PRESET_TYPE);
    }

    @Override
    public ASMDelayPreset createPreset(DelayFacade facade) {
        ASMDelayPreset preset = new ASMDelayPreset();
        preset.setPresetType(DELAY_PRESET_TYPE);
        preset.setEnabled(facade.isEnabled());
        preset.setSamples(facade.getSamples());
        return preset;
    }

    @Override
    public void applyPreset(ASMDelayPreset preset, DelayFacade facade) {
        // Both values are copied as stored, with no range check here.
        facade.setEnabled(preset.isEnabled());
        facade.setSamples(preset.getSamples());
    }

    /**
     * Gives "presets/Ace/delay/".
     */
    public String getDirectory() {
        return "presets/" + MavenPresetConstants.NAME_DEVICE_DIR + "/" + DELAY_DIR;
    }
}
