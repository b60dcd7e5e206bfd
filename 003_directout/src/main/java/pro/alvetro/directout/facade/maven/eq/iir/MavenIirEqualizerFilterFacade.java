/*
 * Builds one IIR filter band by reading the "type", "gain", "frequency", "Q" and "enabled" values
 * from its map and passing them to the shared filter init with the IIR type mapper.
 */
package pro.alvetro.directout.facade.maven.eq.iir;

import java.util.Map;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.MavenEqualizerFilterFacade;
import pro.alvetro.directout.facade.maven.eq.MavenEqualizerFilterTypeMapper;
import pro.alvetro.domain.FX.modelFX.ValueFX;

public class MavenIirEqualizerFilterFacade extends MavenEqualizerFilterFacade
{
    public MavenIirEqualizerFilterFacade(EqualizerFacade equalizerFacade, int number, Map<String, ValueFX> valuesMap)
    {
        super(equalizerFacade, number);

        ValueFX typeValue = valuesMap.get("type");

        ValueFX gainValue       = valuesMap.get("gain");
        ValueFX lowFrequencyValue    = valuesMap.get("frequency");
        ValueFX lowQValue          = valuesMap.get("Q");

        ValueFX enabledValue = valuesMap.get("enabled");

        // The three null arguments fill slots this band does not use; a key missing from the map
        // also arrives here as null.
        init(MavenEqualizerFilterTypeMapper.getIirMapper(), typeValue, gainValue,
                lowFrequencyValue, lowQValue, null, null,
                null, enabledValue);
    }
}
