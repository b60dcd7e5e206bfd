/*
 * Converts between a delay facade and a DELAY preset. createPreset copies the enabled flag and
 * sample count from the live facade into a new preset, and applyPreset writes the same two values
 * back. getDirectory places these presets in the delay subfolder of the Prodigy.MX preset tree.
 */
package pro.alvetro.directout.device.prodigyMX.preset;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.directout.facade.plugin.ASMDelayPreset;

public class ProdigyMXDelayPluginPresetManager extends PluginPresetManager<DelayFacade, ASMDelayPreset> {

    /**
     * The same constant goes to the superclass constructor and onto every created preset, so both
     * always carry the same type.
     */
    private static final String DELAY_PRESET_TYPE = "DELAY";

    public static final String DELAY_DIR = "delay/";

    public ProdigyMXDelayPluginPresetManager() {
        super(ASMDelayPreset.class, DELAY_PRESET_TYPE);
    }

    @Override
    public ASMDelayPreset createPreset(final DelayFacade facade) {

        final ASMDelayPreset preset = new ASMDelayPreset();

        preset.setPresetType(DELAY_PRESET_TYPE);

        preset.setEnabled(facade.isEnabled());
        preset.setSamples(facade.getSamples());

        return preset;

    }

    @Override
    public void applyPreset(final ASMDelayPreset preset, final DelayFacade facade) {

        facade.setEnabled(preset.isEnabled());
        facade.setSamples(preset.getSamples());

    }

    public String getDirectory() {
        return "presets/Prodigy.MX/" + DELAY_DIR;
    }

}
