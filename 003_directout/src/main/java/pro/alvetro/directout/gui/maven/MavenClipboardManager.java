/*
 * Holds one copied plugin state in static fields so it can be pasted onto another plugin facade of
 * the same kind. storePluginState captures a preset through the preset manager registered for the
 * facade and records which of the four known plugin kinds it came from. isCompatible checks a
 * target facade against that recorded kind, and applyStoredState writes the stored preset back
 * through the target's preset manager. The state is process-wide and shared by every caller, and
 * reset clears it.
 */
package pro.alvetro.directout.gui.maven;

import java.util.Objects;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.components.preset.Preset;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.iir.MavenIirEqualizerFacade;

public class MavenClipboardManager {

    private static MavenData.PluginType pluginType = MavenData.PluginType.EMPTY;
    public static boolean bypass;
    private static Preset storedPreset;

    public static <F extends PluginFacade<?>, P extends Preset> void storePluginState(F pluginFacade) {
        if (pluginFacade == null)
            return;
        PluginPresetManager<F, P> presetManager = getPresetManager(pluginFacade);
        // A facade with no registered preset manager leaves the previously stored preset and kind
        // untouched.
        if (presetManager == null)
            return;
        storedPreset = presetManager.createPreset(pluginFacade);
        pluginType = getPluginType(pluginFacade);
    }

    public static <F extends PluginFacade<?>, P extends Preset> void applyStoredState(F pluginFacade) {
        PluginPresetManager<F, P> presetManager = getPresetManager(pluginFacade);
        // The stored preset is cast unchecked to the target manager's preset type, so no kind
        // check happens here; isCompatible is the method that compares kinds.
        presetManager.applyPreset((P) storedPreset, pluginFacade);
    }

    public static void reset() {
        pluginType = MavenData.PluginType.EMPTY;
        bypass = true;
        storedPreset = null;
    }

    public static boolean isEmpty() {
        // Empty when no preset was captured, or when the captured facade matched none of the four
        // known kinds.
        return storedPreset == null || Objects.equals(pluginType, MavenData.PluginType.EMPTY);
    }

    /**
     * The first matching instanceof wins, so the order only matters for a facade that implements
     * more than one of these types.
     */
    private static MavenData.PluginType getPluginType(PluginFacade<?> pluginFacade) {
        if (pluginFacade instanceof DelayFacade) {
            return MavenData.PluginType.DELAY;
        } else if (pluginFacade instanceof DynamicFacade) {
            return MavenData.PluginType.DYNAMIC;
        } else if (pluginFacade instanceof MavenFirEqualizerFacade) {
            return MavenData.PluginType.FIR_EQUALIZER;
        } else if (pluginFacade instanceof MavenIirEqualizerFacade) {
            return MavenData.PluginType.IIR_EQUALIZER;
        }
        return MavenData.PluginType.EMPTY;
    }

    public static MavenData.PluginType getPluginType() {
        return pluginType;
    }

    private static <F extends PluginFacade<?>, P extends Preset, PM extends PluginPresetManager<F, P>> PM getPresetManager(F pluginFacade) {
        return (PM) PresetManager.getInstance().getPluginPresetManager(pluginFacade);
    }

    public static boolean isCompatible(PluginFacade<?> pluginFacade) {
        MavenData.PluginType facadeType = getPluginType(pluginFacade);
        // A stored EMPTY kind never matches, so two unrecognised facades are not treated as
        // compatible.
        return Objects.equals(facadeType, pluginType) && !Objects.equals(pluginType, MavenData.PluginType.EMPTY);
    }
}
