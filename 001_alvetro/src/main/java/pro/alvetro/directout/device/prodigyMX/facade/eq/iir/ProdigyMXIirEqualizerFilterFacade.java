/*
 * Builds one IIR filter facade by taking the type, gain, frequency, Q and enabled values out of
 * its value map and handing them, with the IIR type mapper, to the base init.
 */
package pro.alvetro.directout.device.prodigyMX.facade.eq.iir;

import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.eq.ProdigyMXEqualizerFilterFacade;
import pro.alvetro.directout.device.prodigyMX.facade.eq.ProdigyMXEqualizerFilterTypeMapper;
import pro.alvetro.domain.FX.modelFX.ValueFX;

public class ProdigyMXIirEqualizerFilterFacade extends ProdigyMXEqualizerFilterFacade {

  public ProdigyMXIirEqualizerFilterFacade(EqualizerFacade equalizerFacade, int number, Map<String, ValueFX> valuesMap) {
    super(equalizerFacade, number);
    ValueFX typeValue = valuesMap.get("type");
    ValueFX gainValue = valuesMap.get("gain");
    ValueFX lowFrequencyValue = valuesMap.get("frequency");
    ValueFX lowQValue = valuesMap.get("Q");
    ValueFX enabledValue = valuesMap.get("enabled");
    // The three null slots are left unset for this filter kind, and any key missing from the map
    // also arrives here as null.
    init(ProdigyMXEqualizerFilterTypeMapper.getIirMapper(), typeValue, gainValue, lowFrequencyValue,
        lowQValue, null, null, null, enabledValue);
  }

}
