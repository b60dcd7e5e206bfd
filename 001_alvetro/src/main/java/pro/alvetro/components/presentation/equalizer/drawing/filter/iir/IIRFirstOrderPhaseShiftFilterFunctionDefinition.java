package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

/**
 * First order phase shift filter function definition.
 */
public class IIRFirstOrderPhaseShiftFilterFunctionDefinition extends IIRFirstOrderAllPassFilterFunctionDefinition {

    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIRFirstOrderPhaseShiftFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    protected double getPhaseShift() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        // The facade's low Q value is read as the phase shift in degrees, in place of the fixed 90
        // default.
        return equalizerFilterFacade.getLowQ();
    }

}
