/*
 * Computes high-shelf biquad coefficients from the sample rate, the gain, the low frequency and
 * the low Q. It uses K_i = tan((π − w0)/2), which equals 1/tan(w0/2), and V = 10^(|gain|/20). A
 * boost and a cut use the same two polynomials with numerator and denominator exchanged.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

/**
 * IIR high shelf filter function definition.
 */
public class IIRHighShelfFilterFunctionDefinition extends IIRFilterFunctionDefinition {

    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIRHighShelfFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    public void computeCoefficients() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        final double
                SR = equalizerFilterFacade.getEqualizerFacade().getSampleRate().getValue(),
                dBGain = getGain(),
                F = equalizerFilterFacade.getLowFrequency(),
                Q = equalizerFilterFacade.getLowQ(),
                w0 = 2 * StrictMath.PI * F / SR,
                K_i = StrictMath.tan((StrictMath.PI - w0) / 2),
                V = StrictMath.pow(10, StrictMath.abs(dBGain) / 20);

        // A gain of 0 gives V = 1, which makes the numerator equal to the denominator, so the
        // curve is flat; a gain of 6 gives V ≈ 1.995 and sqrt(V) ≈ 1.413.
        if (dBGain >= 0) {// boost
            // norm divides by the denominator's constant term, so b0 can stay at the 1 set by
            // initCoefficients.
            final double norm = 1 / (1 + (1 / Q) * K_i + K_i * K_i);
            a0 = (1 + (StrictMath.sqrt(V) / Q) * K_i + V * K_i * K_i) * norm;
            a1 = -2 * (V * K_i * K_i - 1) * norm;
            a2 = (1 - (StrictMath.sqrt(V) / Q) * K_i + V * K_i * K_i) * norm;
            b1 = -2 * (K_i * K_i - 1) * norm;
            b2 = (1 - (1 / Q) * K_i + K_i * K_i) * norm;

        } else {// cut
            // Because V uses |gain| and the polynomials are swapped, a cut of −g is the exact
            // inverse of a boost of +g.
            final double norm = 1 / (1 + (StrictMath.sqrt(V) / Q) * K_i + V * K_i * K_i);
            a0 = (1 + (1 / Q) * K_i + K_i * K_i) * norm;
            a1 = -2 * (K_i * K_i - 1) * norm;
            a2 = (1 - (1 / Q) * K_i + K_i * K_i) * norm;
            b1 = -2 * (V * K_i * K_i - 1) * norm;
            b2 = (1 - (StrictMath.sqrt(V) / Q) * K_i + V * K_i * K_i) * norm;
        }
    }

}
