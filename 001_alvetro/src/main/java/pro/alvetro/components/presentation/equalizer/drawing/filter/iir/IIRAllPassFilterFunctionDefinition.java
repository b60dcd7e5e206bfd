/*
 * Computes second-order all-pass coefficients from the sample rate, the low frequency and the low
 * Q, using w0 = 2πF/SR and alpha = sin(w0)/(2Q); the inherited valueAt evaluates them. The
 * numerator (1−alpha, −2cos w0, 1+alpha) is the denominator (1+alpha, −2cos w0, 1−alpha) in
 * reverse order, which keeps the magnitude flat while the phase turns.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

/**
 * IIR all pass filter function definition.
 */
public class IIRAllPassFilterFunctionDefinition extends IIRFilterFunctionDefinition {

    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIRAllPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    public void computeCoefficients() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        final double
                SR = equalizerFilterFacade.getEqualizerFacade().getSampleRate().getValue(),
                F = equalizerFilterFacade.getLowFrequency(),
                Q = equalizerFilterFacade.getLowQ();

        // all pass filter coefficients
        final double
                w0 = 2 * StrictMath.PI * F / SR,
                alpha = StrictMath.sin(w0) / (2 * Q),
                x_a0 = 1 - alpha,
                x_a1 = -2 * StrictMath.cos(w0),
                x_a2 = 1 + alpha,
                x_b0 = 1 + alpha,
                x_b1 = -2 * StrictMath.cos(w0),
                x_b2 = 1 - alpha;

        // Every term is divided by x_b0 so the denominator's leading term becomes 1; b0 is not
        // assigned here and keeps the 1 set by initCoefficients.
        a0 =  x_a0 / x_b0;
        a1 =  x_a1 / x_b0;
        a2 =  x_a2 / x_b0;
        b1 =  x_b1 / x_b0;
        b2 =  x_b2 / x_b0;
    }

}
