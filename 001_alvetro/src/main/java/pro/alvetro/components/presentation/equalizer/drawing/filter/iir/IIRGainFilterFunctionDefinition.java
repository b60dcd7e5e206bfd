package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

/**
 * IIR gain filter function definition.
 */
public class IIRGainFilterFunctionDefinition extends IIRFilterFunctionDefinition {

    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIRGainFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    protected void computeCoefficients() {
        // This converts dB to a linear factor: 6 dB gives about 1.995. b0 stays 1 from
        // initCoefficients, so H equals a0 at every frequency.
        a0 = StrictMath.pow(10.0, getGain() / 20.0);
        a1 = 0.0;
        a2 = 0.0;
        b1 = 0.0;
        b2 = 0.0;
    }

}
