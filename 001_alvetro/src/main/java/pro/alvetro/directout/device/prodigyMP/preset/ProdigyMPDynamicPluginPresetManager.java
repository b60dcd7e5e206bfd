/*
 * Snapshots every compressor, expander and AGC/ducking setting of a dynamics plugin into a
 * "DYNAMIC" preset and writes them back. The two enum settings, dynamic mode and AGC ducking mode,
 * are stored as integer codes. Codes are converted back with DynamicMode.fromCode and
 * AGCDuckingMode.getFromCode, so a preset holds only plain values. Presets are kept under
 * presets/Prodigy.MP/dynamic/.
 */
package pro.alvetro.directout.device.prodigyMP.preset;

import pro.alvetro.components.facade.limiter.AGCDuckingMode;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.directout.facade.plugin.ASMDynamicPreset;

public class ProdigyMPDynamicPluginPresetManager extends PluginPresetManager<DynamicFacade,
        ASMDynamicPreset> {

    private static final String DYNAMIC_PRESET_TYPE = "DYNAMIC";
    public static final String DYNAMIC_DIR = "dynamic/";

    public ProdigyMPDynamicPluginPresetManager() {
        super(ASMDynamicPreset.class, DYNAMIC_PRESET_TYPE);
    }

    @Override
    public ASMDynamicPreset createPreset(DynamicFacade facade) {
        ASMDynamicPreset preset = new ASMDynamicPreset();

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
        // The mode must be non-null here, because getCode is called on it directly.
        DynamicMode refMode = facade.getMode();
        preset.setMode(refMode.getCode());
        preset.setSoftness(facade.getSoftness());
        preset.setExpEnabled(facade.isExpEnabled());
        preset.setExpRatio(facade.getExpRatio());
        preset.setExpAttack(facade.getExpAttack());
        preset.setExpHold(facade.getExpHold());
        preset.setExpRelease(facade.getExpRelease());
        preset.setExpThreshold(facade.getExpThreshold());
        preset.setExpMaxGain(facade.getExpMaxGain());
        // Stored as an integer code for the same reason as the dynamic mode above; a null ducking
        // mode would throw here.
        final AGCDuckingMode agcDuckingMode = facade.getAgcDuckingMode();
        preset.setAgcDuckingMode(agcDuckingMode.getCode());
        preset.setAgcDuckingThreshold(facade.getAgcDuckingThreshold());
        preset.setAgcDuckingTargetLevel(facade.getAgcDuckingTargetLevel());
        preset.setAgcDuckingGain(facade.getAgcDuckingGain());
        preset.setAgcDuckingAttack(facade.getAgcDuckingAttack());
        preset.setAgcDuckingHold(facade.getAgcDuckingHold());
        preset.setAgcDuckingRelease(facade.getAgcDuckingRelease());

        return preset;
    }

    @Override
    public void applyPreset(ASMDynamicPreset preset, DynamicFacade facade) {
        // Fields are written back in the same order they were read, except for the AGC ducking
        // mode.
        facade.setEnabled(preset.isEnabled());
        facade.setRatio(preset.getRatio());
        facade.setAttack(preset.getAttack());
        facade.setHold(preset.getHold());
        facade.setRelease(preset.getRelease());
        facade.setThreshold(preset.getThreshold());
        facade.setCompressedOutput(preset.getCompressedOutput());
        facade.setDryOutput(preset.getDryOutput());
        facade.setGateOutput(preset.getGateOutput());
        // Turns the stored integer back into the enum; the mapping has to agree with getCode used
        // in createPreset.
        int code = preset.getMode();
        DynamicMode mode = DynamicMode.fromCode(code);
        facade.setMode(mode);
        facade.setSoftness(preset.getSoftness());
        facade.setExpEnabled(preset.isExpEnabled());
        facade.setExpRatio(preset.getExpRatio());
        facade.setExpAttack(preset.getExpAttack());
        facade.setExpHold(preset.getExpHold());
        facade.setExpRelease(preset.getExpRelease());
        facade.setExpThreshold(preset.getExpThreshold());
        facade.setExpMaxGain(preset.getExpMaxGain());

        // The ducking levels and timings are applied before the ducking mode, which is set last.
        facade.setAgcDuckingThreshold(preset.getAgcDuckingThreshold());
        facade.setAgcDuckingTargetLevel(preset.getAgcDuckingTargetLevel());
        facade.setAgcDuckingGain(preset.getAgcDuckingGain());
        facade.setAgcDuckingAttack(preset.getAgcDuckingAttack());
        facade.setAgcDuckingHold(preset.getAgcDuckingHold());
        facade.setAgcDuckingRelease(preset.getAgcDuckingRelease());
        int agcModeCode = preset.getAgcDuckingMode();
        // Uses getFromCode rather than fromCode, so the two enums do not share one lookup method
        // name.
        facade.setAgcDuckingMode(AGCDuckingMode.getFromCode(agcModeCode));
    }

    public String getDirectory() {
        return "presets/Prodigy.MP/" + DYNAMIC_DIR;
    }

}
