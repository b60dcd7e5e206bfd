/*
 * Builds one IIR filter of an equalizer by reading its type, gain, frequency, Q and enabled values
 * from the given map under fixed keys. It passes them, with the IIR type mapper, to the base
 * filter initialization.
 */
package pro.alvetro.directout.device.prodigyMP.facade.eq.iir;

import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFilterFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFilterTypeMapper;
import pro.alvetro.domain.FX.modelFX.ValueFX;

public class ProdigyMPIirEqualizerFilterFacade extends ProdigyMPEqualizerFilterFacade {

  public ProdigyMPIirEqualizerFilterFacade(EqualizerFacade equalizerFacade, int number, Map<String, ValueFX> valuesMap) {
    super(equalizerFacade, number);
    ValueFX typeValue = valuesMap.get("type");
    ValueFX gainValue = valuesMap.get("gain");
    ValueFX lowFrequencyValue = valuesMap.get("frequency");
    ValueFX lowQValue = valuesMap.get("Q");
    ValueFX enabledValue = valuesMap.get("enabled");
    // The three null slots receive nothing for IIR filters; a key missing from valuesMap also
    // reaches init as null.
    init(ProdigyMPEqualizerFilterTypeMapper.getIirMapper(), typeValue, gainValue, lowFrequencyValue,
        lowQValue, null, null, null, enabledValue);
  }

}
