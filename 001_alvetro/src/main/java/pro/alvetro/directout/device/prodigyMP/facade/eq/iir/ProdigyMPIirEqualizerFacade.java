/*
 * Builds the IIR variant of the Prodigy MP equalizer facade. It passes the base equalizer class
 * the IIR mode, the IIR filter facade class and the supplied filter, layer and value maps. After
 * the base listeners are set up, it connects to the raw IIR equalizer input and output channels
 * chosen by its number. Loading the class also registers an IIR preset manager for it, except when
 * the application runs as the headless type.
 */
package pro.alvetro.directout.device.prodigyMP.facade.eq.iir;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerMode;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.preset.ProdigyMPIirEqPluginPresetManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.utils.AlvetroTypes;

public class ProdigyMPIirEqualizerFacade extends ProdigyMPEqualizerFacade {

  static {
    // Static initialization runs once per class load, so the preset manager is registered at most
    // once, and never in the headless type.
    if (AlvetroTypes.getInstance().getType() != AlvetroTypes.AlvetroType.HEADLESS) {
      ProdigyMPIirEqPluginPresetManager presetManager = new ProdigyMPIirEqPluginPresetManager();
      PresetManager.getInstance().registerPluginManager(ProdigyMPIirEqualizerFacade.class, presetManager);
    }
  }

  public ProdigyMPIirEqualizerFacade(
      VirtualDeviceFX virtualDeviceFX,
      int number,
      List<Map<String, ValueFX>> filtersValuesMap,
      List<Map<String, ValueFX>> layersEnabledValuesList,
      Map<String, ValueFX> valuesMap
  ) {
    super(
        virtualDeviceFX, number,
        0,
        EqualizerMode.IIR,
        ProdigyMPIirEqualizerFilterFacade.class,
        filtersValuesMap,
        layersEnabledValuesList,
        new HashMap<>(),
        valuesMap,
        false
    );
  }

  /**
   * Returns null, so no custom filter facade is built from valuesMap for this equalizer.
   */
  @Override
  protected EqualizerCustomFilterFacade createCustomFilterFacade(Map<String, ValueFX> valuesMap) {
    return null;
  }

  @Override
  public void initListeners() {
    // The base listeners are set up first; the two lookups below then use getNumber() as the key
    // into the raw IIR input and output collections.
    super.initListeners();
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
    setInputChannelFX(rawFacade.getRawIirEqInputs().get(getNumber()));
    setOutputChannelFX(rawFacade.getRawIirEqOutputs().get(getNumber()));
  }

  public StageType getStageType() {
    return StageType.IIR_EQUALIZER;
  }
}
