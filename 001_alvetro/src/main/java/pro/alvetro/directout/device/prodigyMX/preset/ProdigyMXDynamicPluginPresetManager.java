/*
 * Maps a dynamics facade to a DYNAMIC preset and back. createPreset reads the compressor settings,
 * the three output values, the mode, the softness and the expander settings into a new preset.
 * applyPreset writes the same fields back to a facade in the same grouping. The two methods must
 * stay field-for-field symmetric, so a setting added to one needs the matching line in the other.
 */
package pro.alvetro.directout.device.prodigyMX.preset;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.directout.facade.plugin.ASMDynamicPreset;

public class ProdigyMXDynamicPluginPresetManager extends PluginPresetManager<DynamicFacade, ASMDynamicPreset> {

    private static final String DYNAMIC_PRESET_TYPE = "DYNAMIC";

    public static final String DYNAMIC_DIR = "dynamic/";

    public ProdigyMXDynamicPluginPresetManager() {
        super(ASMDynamicPreset.class, DYNAMIC_PRESET_TYPE);
    }

    @Override
    public ASMDynamicPreset createPreset(final DynamicFacade facade) {

        final ASMDynamicPreset preset = new ASMDynamicPreset();

        preset.setPresetType(DYNAMIC_PRESET_TYPE);

        preset.setEnabled(facade.isEnabled());

        preset.setRatio(facade.getRatio());
        preset.setAttack(facade.getAttack());
        preset.setHold(facade.getHold());
        preset.setRelease(facade.getRelease());
        preset.setThreshold(facade.getThreshold());

        preset.setCompressedOutput(facade.getCompressedOutput());
        preset.setDryOutput(facade.getDryOutput());
        preset.setGateOutput(facade.getGateOutput());

        // The mode is saved as its integer code rather than as the enum. applyPreset reverses this
        // with DynamicMode.fromCode, so the code values must stay stable for saved presets to load
        // with the same mode.
        final DynamicMode refMode = facade.getMode();
        preset.setMode(refMode.getCode());

        preset.setSoftness(facade.getSoftness());

        // The expander settings are copied whatever the compressor's enabled flag is, so a
        // disabled expander still keeps its values in the preset.
        preset.setExpEnabled(facade.isExpEnabled());

        preset.setExpRatio(facade.getExpRatio());
        preset.setExpAttack(facade.getExpAttack());
        preset.setExpHold(facade.getExpHold());
        preset.setExpRelease(facade.getExpRelease());
        preset.setExpThreshold(facade.getExpThreshold());
        preset.setExpMaxGain(facade.getExpMaxGain());

        return preset;

    }

    @Override
    public void applyPreset(final ASMDynamicPreset preset, final DynamicFacade facade) {

        facade.setEnabled(preset.isEnabled());

        facade.setRatio(preset.getRatio());
        facade.setAttack(preset.getAttack());
        facade.setHold(preset.getHold());
        facade.setRelease(preset.getRelease());
        facade.setThreshold(preset.getThreshold());

        facade.setCompressedOutput(preset.getCompressedOutput());
        facade.setDryOutput(preset.getDryOutput());
        facade.setGateOutput(preset.getGateOutput());

        // Rebuilds the enum from the stored code, the inverse of the getCode call in createPreset.
        final int code = preset.getMode();
        final DynamicMode mode = DynamicMode.fromCode(code);
        facade.setMode(mode);

        facade.setSoftness(preset.getSoftness());

        facade.setExpEnabled(preset.isExpEnabled());

        facade.setExpRatio(preset.getExpRatio());
        facade.setExpAttack(preset.getExpAttack());
        facade.setExpHold(preset.getExpHold());
        facade.setExpRelease(preset.getExpRelease());
        facade.setExpThreshold(preset.getExpThreshold());
        facade.setExpMaxGain(preset.getExpMaxGain());

    }

    public String getDirectory() {
        return "presets/Prodigy.MX/" + DYNAMIC_DIR;
    }

}
