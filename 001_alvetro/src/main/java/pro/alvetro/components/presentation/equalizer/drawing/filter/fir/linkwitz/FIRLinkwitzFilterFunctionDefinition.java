/*
 * Holds the cutoff shared by the Linkwitz high and low pass curves: computeCoefficients turns the
 * facade's low frequency into the angular frequency w0 in radians per second, with no sample rate
 * involved, and subclasses read w0 in valueAt.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.fir.linkwitz;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.FIRFilterFunctionDefinition;

/**
 * FIR Linkwitz filter function definition.
 */
public abstract class FIRLinkwitzFilterFunctionDefinition extends FIRFilterFunctionDefinition {

    /** Angular cutoff frequency. */
    protected double w0;


    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public FIRLinkwitzFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    public void computeCoefficients() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        // Example: a low frequency of 1000 gives w0 = 2π·1000 ≈ 6283.19.
        w0 = 2 * StrictMath.PI * equalizerFilterFacade.getLowFrequency();
    }

}
