/*
 * Holds one copied plugin state in static fields, so it can be pasted later onto another plugin
 * facade of the same kind. storePluginState asks the facade's preset manager for a preset and
 * records the facade's kind. isEmpty and isCompatible check a later target against that kind
 * before applyStoredState casts the stored preset back and applies it through the target's
 * manager. reset clears the state and sets bypass to true.
 */
package pro.alvetro.directout.gui.ace.util;

import java.util.Objects;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.preset.PluginPresetManager;
import pro.alvetro.components.preset.Preset;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.iir.AceIirEqualizerFacade;

public class AceClipboardManager {

  /**
   * Starts as EMPTY, so isEmpty and isCompatible report that nothing is stored until a store
   * succeeds.
   */
  private static AceData.PluginType pluginType = AceData.PluginType.EMPTY;
  public static boolean bypass;
  private static Preset storedPreset;

  public static <F extends PluginFacade<?>, P extends Preset>
  void storePluginState(F pluginFacade) {
    if (pluginFacade == null) {
      return;
    }
    PluginPresetManager<F, P> presetManager = getPresetManager(pluginFacade);
    // A facade with no preset manager leaves the previous clipboard content as it was.
    if (presetManager == null) {
      return;
    }
    storedPreset = presetManager.createPreset(pluginFacade);
    pluginType = getPluginType(pluginFacade);
  }

  public static <F extends PluginFacade<?>, P extends Preset>
  void applyStoredState(F pluginFacade) {
    PluginPresetManager<F, P> presetManager = getPresetManager(pluginFacade);
    // The unchecked cast relies on the stored preset coming from the same kind of manager, which a
    // matching isCompatible check ensures; a preset must have been stored first.
    presetManager.applyPreset((P) storedPreset, pluginFacade);
  }

  public static void reset() {
    pluginType = AceData.PluginType.EMPTY;
    bypass = true;
    storedPreset = null;
  }

  public static boolean isEmpty() {
    return storedPreset == null
        || Objects.equals(pluginType, AceData.PluginType.EMPTY);
  }

  /**
   * Maps the facade to a kind by instanceof checks in this order; any other facade gets EMPTY.
   */
  private static AceData.PluginType getPluginType(PluginFacade<?> pluginFacade) {
    if (pluginFacade instanceof DelayFacade) {
      return AceData.PluginType.DELAY;
    } else if (pluginFacade instanceof DynamicFacade) {
      return AceData.PluginType.DYNAMIC;
    } else if (pluginFacade instanceof AceFirEqualizerFacade) {
      return AceData.PluginType.FIR_EQUALIZER;
    } else if (pluginFacade instanceof AceIirEqualizerFacade) {
      return AceData.PluginType.IIR_EQUALIZER;
    }
    return AceData.PluginType.EMPTY;
  }

  public static AceData.PluginType getPluginType() {
    return pluginType;
  }

  @SuppressWarnings("unchecked")
  private static <F extends PluginFacade<?>, P extends Preset, PM extends PluginPresetManager<F, P>>
  PM getPresetManager(F pluginFacade) {
    return (PM) PresetManager.getInstance().getPluginPresetManager(pluginFacade);
  }

  public static boolean isCompatible(PluginFacade<?> pluginFacade) {
    AceData.PluginType facadeType = getPluginType(pluginFacade);
    // Example: a stored DELAY matches a DelayFacade, but two unrecognised facades both map to
    // EMPTY and are rejected by the second check.
    return Objects.equals(facadeType, pluginType) && !Objects.equals(pluginType, AceData.PluginType.EMPTY);
  }

}
