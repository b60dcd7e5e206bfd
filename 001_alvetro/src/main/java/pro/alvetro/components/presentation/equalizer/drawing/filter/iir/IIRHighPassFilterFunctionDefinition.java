package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

/**
 * Second order IIR high pass filter function definition.
 */
public class IIRHighPassFilterFunctionDefinition extends IIRFilterFunctionDefinition {

    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIRHighPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    public void computeCoefficients() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        final double
                SR = equalizerFilterFacade.getEqualizerFacade().getSampleRate().getValue(),
                F = adjustF(equalizerFilterFacade.getLowFrequency()),
                Q = getQ(),
                K = StrictMath.tan(StrictMath.PI * F / SR),
                norm = 1 / (1 + K / Q + K * K);

        // a is the numerator and b the denominator, whose leading term stays b0 = 1.
        a0 = norm;
        a1 = -2 * a0;
        a2 = a0;
        b1 = 2 * (K * K - 1) * norm;
        b2 = (1 - K / Q + K * K) * norm;
    }

    /**
     * @return the Q of the section
     */
    protected double getQ() {
        return getEqualizerFilterFacade().getLowQ();
    }

    /**
     * @param f a frequency to adjust
     * @return the adjusted frequency
     */
    protected double adjustF(final double f) {
        return f;
    }

}
