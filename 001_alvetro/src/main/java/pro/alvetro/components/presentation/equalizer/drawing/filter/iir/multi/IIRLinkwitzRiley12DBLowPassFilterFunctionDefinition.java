/*
 * Builds a low-pass curve from two identical IIRFirstOrderLowPassFilterFunctionDefinition stages,
 * both bound to the constructor's facade. In the well-known Linkwitz-Riley form, a filter is two
 * equal Butterworth halves, and a first-order section has no Q to set, so neither stage needs an
 * override.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFirstOrderLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRLinkwitzRiley12DBLowPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {

    public IIRLinkwitzRiley12DBLowPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        // Each call creates two new stage objects rather than reusing earlier ones.
        return new IIRFilterFunctionDefinition[]{
                new IIRFirstOrderLowPassFilterFunctionDefinition(equalizerFilterFacade),
                new IIRFirstOrderLowPassFilterFunctionDefinition(equalizerFilterFacade)
        };
    }
}
