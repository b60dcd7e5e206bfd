/*
 * Converts between a DynamicFacade and an ASMDynamicPreset. createPreset reads each setting from
 * the live facade into a new preset stamped with the dynamic type, and applyPreset writes the same
 * fields back to a facade. The two methods list the same fields, and a field added to only one of
 * them is lost on a save and restore round trip. The mode is the only value converted, to an
 * integer code and back.
 */
package pro.alvetro.directout.facade.maven.preset;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.directout.facade.plugin.ASMDynamicPreset;

/**
 * Saves and restores every compressor, gate-output and expander setting of a dynamic plugin under
 * presets/Ace/dynamic/.
 */
public class MavenDynamicPluginPresetManager extends PluginPresetManager<DynamicFacade, ASMDynamicPreset> {
    private static final String DYNAMIC_PRESET_TYPE = "DYNAMIC";
    public static final String DYNAMIC_DIR = "dynamic/";

    public MavenDynamicPluginPresetManager() {
        // The type string given to the base manager is the one createPreset stamps on each preset
        // it builds.
        super(ASMDynamicPreset.class,DYNAMIC_PRESET_TYPE);
    }

    @Override
    public ASMDynamicPreset createPreset(DynamicFacade facade) {
        ASMDynamicPreset preset = new ASMDynamicPreset();
        preset.setPresetType(DYNAMIC_PRESET_TYPE);
        preset.setEnabled(facade.isEnabled());

        // Ratio, attack, hold, release and threshold are copied straight from the facade's
        // getters, with no conversion or range check.
        preset.setRatio(facade.getRatio());
        preset.setAttack(facade.getAttack());
        preset.setHold(facade.getHold());
        preset.setRelease(facade.getRelease());
        preset.setThreshold(facade.getThreshold());

        preset.setCompressedOutput(facade.getCompressedOutput());
        preset.setDryOutput(facade.getDryOutput());
        preset.setGateOutput(facade.getGateOutput());

        DynamicMode refMode = facade.getMode();
        // The mode is stored as its integer code, not the enum, so applyPreset needs
        // DynamicMode.fromCode to map that code back to the same mode.
        preset.setMode(refMode.getCode());
        preset.setSoftness(facade.getSoftness());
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
    public void applyPreset(ASMDynamicPreset preset, DynamicFacade facade) {
        // Fields are applied in the same order createPreset captures them, with the mode and
        // expander settings last.
        facade.setEnabled(preset.isEnabled());
        facade.setRatio(preset.getRatio());
        facade.setAttack(preset.getAttack());
        facade.setHold(preset.getHold());
        facade.setRelease(preset.getRelease());
        facade.setThreshold(preset.getThreshold());

        facade.setCompressedOutput(preset.getCompressedOutput());
        facade.setDryOutput(preset.getDryOutput());
        facade.setGateOutput(preset.getGateOutput());

        // The integer read back here is the code that createPreset stored from
        // getMode().getCode().
        int code = preset.getMode();
        DynamicMode mode = DynamicMode.fromCode(code);
        facade.setMode(mode);
        facade.setSoftness(preset.getSoftness());
        // The expander enable flag is restored before its ratio, timing, threshold and maximum
        // gain.
        facade.setExpEnabled(preset.isExpEnabled());
        facade.setExpRatio(preset.getExpRatio());
        facade.setExpAttack(preset.getExpAttack());
        facade.setExpHold(preset.getExpHold());
        facade.setExpRelease(preset.getExpRelease());
        facade.setExpThreshold(preset.getExpThreshold());
        facade.setExpMaxGain(preset.getExpMaxGain());
    }

    /**
     * Gives "presets/Ace/dynamic/".
     */
    public String getDirectory() {
        return "presets/" + MavenPresetConstants.NAME_DEVICE_DIR + "/" + DYNAMIC_DIR;
    }
}
