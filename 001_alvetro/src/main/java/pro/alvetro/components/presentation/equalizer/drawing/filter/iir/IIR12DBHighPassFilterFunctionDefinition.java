package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

/**
 * IIR 12 dB high pass filter function definition.
 */
public class IIR12DBHighPassFilterFunctionDefinition extends IIRHighPassFilterFunctionDefinition {

    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIR12DBHighPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    protected double getQ() {
        // This fixed Q of 0.707 (about 1/√2) gives a flat passband with no peak. This override
        // ignores the facade's Q.
        return 0.707;
    }

}
