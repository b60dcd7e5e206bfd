/*
 * Wraps one IIR filter band: it reads the band's type, gain, frequency, Q and enabled values from
 * its value map by key and hands them, with the IIR type mapper, to the shared init.
 */
package pro.alvetro.directout.facade.ace.eq.iir;

import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.AceEqualizerFilterFacade;
import pro.alvetro.directout.facade.ace.eq.AceEqualizerFilterTypeMapper;
import pro.alvetro.domain.FX.modelFX.ValueFX;

public class AceIirEqualizerFilterFacade extends AceEqualizerFilterFacade {

    public AceIirEqualizerFilterFacade(EqualizerFacade equalizerFacade,
                                       int number,
                                       Map<String, ValueFX> valuesMap
    ) {
        super(equalizerFacade, number);

        ValueFX typeValue = valuesMap.get("type");
        ValueFX gainValue = valuesMap.get("gain");
        ValueFX lowFrequencyValue = valuesMap.get("frequency");
        ValueFX lowQValue = valuesMap.get("Q");
        ValueFX enabledValue = valuesMap.get("enabled");

        // The three null arguments leave the unused parameter slots empty; a key absent from the
        // map passes null for that parameter.
        this.init(AceEqualizerFilterTypeMapper.getIirMapper(), typeValue, gainValue, lowFrequencyValue, lowQValue, null, null, null, enabledValue);
    }
}
