/*
 * Builds a high-pass curve from two IIR12DBHighPassFilterFunctionDefinition stages, both given the
 * facade passed to the constructor. It follows the Linkwitz-Riley pattern of two equal halves by
 * using the same stage class twice rather than overriding a Q, so any change to that class changes
 * both halves at once.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIR12DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRLinkwitzRiley24DBHighPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {

    public IIRLinkwitzRiley24DBHighPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        // A new array and two new stages are built on each call.
        return new IIRFilterFunctionDefinition[]{
                new IIR12DBHighPassFilterFunctionDefinition(equalizerFilterFacade),
                new IIR12DBHighPassFilterFunctionDefinition(equalizerFilterFacade)
        };
    }
}
