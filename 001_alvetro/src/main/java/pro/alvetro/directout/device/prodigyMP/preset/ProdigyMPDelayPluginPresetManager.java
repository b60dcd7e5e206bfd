/*
 * Saves and restores a delay plugin's enabled flag and sample count as "DELAY" presets, stored
 * under presets/Prodigy.MP/delay/.
 */
package pro.alvetro.directout.device.prodigyMP.preset;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.directout.facade.plugin.ASMDelayPreset;

public class ProdigyMPDelayPluginPresetManager extends PluginPresetManager<DelayFacade, ASMDelayPreset> {

    private static final String DELAY_PRESET_TYPE = "DELAY";
    public static final String DELAY_DIR = "delay/";

    public ProdigyMPDelayPluginPresetManager() {
        super(ASMDelayPreset.class, DELAY_PRESET_TYPE);
    }

    @Override
    public ASMDelayPreset createPreset(DelayFacade facade) {
        ASMDelayPreset preset = new ASMDelayPreset();

        // The type written here matches the one passed to the superclass constructor.
        preset.setPresetType(DELAY_PRESET_TYPE);
        preset.setEnabled(facade.isEnabled());
        preset.setSamples(facade.getSamples());

        return preset;
    }

    @Override
    public void applyPreset(ASMDelayPreset preset, DelayFacade facade) {
        // Restores exactly the two fields createPreset captured; nothing else on the facade
        // changes.
        facade.setEnabled(preset.isEnabled());
        facade.setSamples(preset.getSamples());
    }

    public String getDirectory() {
        return "presets/Prodigy.MP/" + DELAY_DIR;
    }
}
