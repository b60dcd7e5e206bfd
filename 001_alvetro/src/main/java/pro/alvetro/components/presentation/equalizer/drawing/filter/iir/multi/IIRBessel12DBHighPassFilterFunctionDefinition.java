/*
 * A single second-order high-pass stage with fixed Q 0.5773, whose adjustF divides the incoming
 * frequency by 1.2736, so a 1000 Hz setting becomes about 785.2 Hz.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRHighPassFilterFunctionDefinition;

public class IIRBessel12DBHighPassFilterFunctionDefinition extends IIRHighPassFilterFunctionDefinition {
    public IIRBessel12DBHighPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected double getQ() {
        return 0.5773;
    }

    @Override
    protected double adjustF(final double frequency) {
        return frequency / 1.2736;
    }
}
