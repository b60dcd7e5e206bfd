/*
 * Low-pass variant whose getQ override returns the facade's low Q in place of the inherited value,
 * reading it again on every call so changes show up.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

public class IIRVariQLowPassFilterFunctionDefinition extends IIRLowPassFilterFunctionDefinition {
    public IIRVariQLowPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected double getQ() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        return equalizerFilterFacade.getLowQ();
    }
}
