/*
 * A single second-order low-pass stage with fixed Q 0.5773, whose adjustF multiplies the incoming
 * frequency by 1.2736, so a 1000 Hz setting becomes 1273.6 Hz.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRLowPassFilterFunctionDefinition;

public class IIRBessel12DBLowPassFilterFunctionDefinition extends IIRLowPassFilterFunctionDefinition {
    public IIRBessel12DBLowPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected double getQ() {
        return 0.5773;
    }

    @Override
    protected double adjustF(final double frequency) {
        return frequency * 1.2736;
    }
}
