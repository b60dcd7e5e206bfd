/*
 * Holds one copied plugin state in static fields shared by every caller, acting as a copy/paste
 * clipboard. storePluginState asks the plugin's preset manager for a preset and records the plugin
 * type; applyStoredState hands that preset back through the target's preset manager.
 * applyStoredState does no type check itself, so callers establish a match with isCompatible
 * first. reset returns everything to the empty state.
 */
package pro.alvetro.directout.device.prodigyMP.gui;

import java.util.Objects;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.components.preset.Preset;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.iir.ProdigyMPIirEqualizerFacade;

public class ProdigyMPClipboardManager {
    private static ProdigyMPData.PluginType pluginType = ProdigyMPData.PluginType.EMPTY;

    /**
     * Only reset assigns this here, setting it to true; until then it holds the default false.
     */
    public static boolean bypass;
    private static Preset storedPreset = null;

    public static <F extends PluginFacade<?>, P extends Preset> void storePluginState(F pluginFacade) {
        if (pluginFacade == null) return;
        PluginPresetManager<F, P> presetManager = getPresetManager(pluginFacade);
        // With no preset manager for this facade, the previous clipboard contents are kept
        // unchanged.
        if (presetManager == null) return;

        storedPreset = presetManager.createPreset(pluginFacade);

        // The type is recorded after the preset; an unrecognised facade records EMPTY, so isEmpty
        // still reports true even though a preset was stored.
        ProdigyMPClipboardManager.pluginType = getPluginType(pluginFacade);
    }

    public static <F extends PluginFacade<?>, P extends Preset> void applyStoredState(F pluginFacade) {
        PluginPresetManager<F, P> presetManager = getPresetManager(pluginFacade);
        presetManager.applyPreset((P) storedPreset, pluginFacade);
    }

    public static void reset() {
        pluginType = ProdigyMPData.PluginType.EMPTY;
        bypass = true;
        storedPreset = null;
    }

    public static boolean isEmpty() {
        return (storedPreset == null || Objects.equals(pluginType, ProdigyMPData.PluginType.EMPTY));
    }

    /**
     * Checked in this order, the first matching facade class decides the type; anything else maps
     * to EMPTY.
     */
    private static ProdigyMPData.PluginType getPluginType(PluginFacade<?> pluginFacade) {
        if (pluginFacade instanceof DelayFacade) return ProdigyMPData.PluginType.DELAY;
        if (pluginFacade instanceof DynamicFacade) return ProdigyMPData.PluginType.DYNAMIC;
        if (pluginFacade instanceof ProdigyMPFirEqualizerFacade) return ProdigyMPData.PluginType.FIR_EQUALIZER;
        if (pluginFacade instanceof ProdigyMPIirEqualizerFacade) return ProdigyMPData.PluginType.IIR_EQUALIZER;

        return ProdigyMPData.PluginType.EMPTY;
    }

    public static ProdigyMPData.PluginType getPluginType() {
        return pluginType;
    }

    private static <F extends PluginFacade<?>, P extends Preset, PM extends PluginPresetManager<F, P>> PM getPresetManager(F pluginFacade) {
        // Unchecked cast: a manager of the wrong generic type only fails with a ClassCastException
        // later, when its methods are called.
        return (PM) PresetManager.getInstance().getPluginPresetManager(pluginFacade);
    }

    public static boolean isCompatible(PluginFacade<?> pluginFacade) {
        ProdigyMPData.PluginType facadeType = getPluginType(pluginFacade);
        // Two EMPTY types never count as compatible, so pasting is refused both when nothing is
        // stored and when the target is unrecognised.
        return  (Objects.equals(facadeType, pluginType) && !Objects.equals(pluginType, ProdigyMPData.PluginType.EMPTY));
    }
}
