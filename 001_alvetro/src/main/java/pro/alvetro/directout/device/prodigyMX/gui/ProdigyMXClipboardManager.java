/*
 * Keeps a single copied plugin state in static fields that are shared process-wide.
 * storePluginState captures a preset together with the plugin kind, isCompatible checks that a
 * target facade is of that same kind, and applyStoredState writes the preset onto the target.
 * reset clears the stored state.
 */
package pro.alvetro.directout.device.prodigyMX.gui;

import java.util.Objects;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.components.preset.Preset;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.eq.iir.ProdigyMXIirEqualizerFacade;

public class ProdigyMXClipboardManager {
    /**
     * EMPTY means nothing usable is stored; it is also the kind given to facades of unrecognised
     * types.
     */
    private static ProdigyMXData.PluginType pluginType = ProdigyMXData.PluginType.EMPTY;
    /**
     * Only reset writes this, setting it to true; nothing in this class reads it.
     */
    public static boolean bypass;
    private static Preset storedPreset;


    public static <F extends PluginFacade<?>, P extends Preset> void storePluginState(F pluginFacade) {
        // A null facade, or one without a preset manager, leaves the previously stored state
        // untouched.
        if (pluginFacade == null) return;
        PluginPresetManager<F, P> presetManager = getPresetManager(pluginFacade);
        if (presetManager == null) return;
        storedPreset = presetManager.createPreset(pluginFacade);
        // A facade of an unrecognised type still stores its preset but records EMPTY, so isEmpty
        // reports true and isCompatible reports false.
        pluginType = getPluginType(pluginFacade);
    }

    public static <F extends PluginFacade<?>, P extends Preset> void applyStoredState(F pluginFacade) {
        // There is no null check here, and the preset is passed unchecked as the target manager's
        // preset type, so callers rely on isCompatible to ensure the kinds match.
        PluginPresetManager<F, P> presetManager = getPresetManager(pluginFacade);
        presetManager.applyPreset((P) storedPreset, pluginFacade);
    }

    public static void reset() {
        pluginType = ProdigyMXData.PluginType.EMPTY;
        bypass = true;
        storedPreset = null;
    }

    public static boolean isEmpty() {
        return storedPreset == null || Objects.equals(pluginType, ProdigyMXData.PluginType.EMPTY);
    }

    private static ProdigyMXData.PluginType getPluginType(PluginFacade<?> pluginFacade) {
        // Checks run in order Delay, Dynamic, IIR equalizer; a facade that fits more than one type
        // gets the first match.
        if (pluginFacade instanceof DelayFacade) {
            return ProdigyMXData.PluginType.DELAY;
        } else if (pluginFacade instanceof DynamicFacade) {
            return ProdigyMXData.PluginType.DYNAMIC;
        } else if (pluginFacade instanceof ProdigyMXIirEqualizerFacade) {
            return ProdigyMXData.PluginType.IIR_EQUALIZER;
        }
        return ProdigyMXData.PluginType.EMPTY;
    }

    public static ProdigyMXData.PluginType getPluginType() {
        return pluginType;
    }

    private static <F extends PluginFacade<?>,
            P extends Preset,
            PM extends PluginPresetManager<F, P>> PM getPresetManager(F pluginFacade) {
        // The cast is unchecked, so the manager type is whatever the caller infers.
        return (PM) PresetManager.getInstance().getPluginPresetManager(pluginFacade);
    }

    public static boolean isCompatible(PluginFacade<?> pluginFacade) {
        ProdigyMXData.PluginType facadeType = getPluginType(pluginFacade);
        // For example, stored DELAY with a DelayFacade target gives true. A stored EMPTY gives
        // false even when the target also maps to EMPTY.
        return Objects.equals(facadeType, pluginType) && !Objects.equals(pluginType, ProdigyMXData.PluginType.EMPTY);

    }

}
