/*
 * Works out the biquad coefficients of a low shelf from the sample rate, the gain, the frequency
 * and the Q. V is the linear gain of |dBGain|, so 20 dB gives V = 10. K = tan(w0/2) prewarps the
 * frequency.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

/**
 * IIR low shelf filter function definition.
 */
public class IIRLowShelfFilterFunctionDefinition extends IIRFilterFunctionDefinition {

    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIRLowShelfFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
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
                K = StrictMath.tan(w0 / 2),
                V = StrictMath.pow(10, StrictMath.abs(dBGain) / 20);

        // As for the high shelf, the cut branch swaps the boost's numerator and denominator.
        if (dBGain >= 0) {// boost
            // V scales the numerator's K² terms and √V its K/Q terms. Summing the coefficients
            // gives a gain of V at 0 Hz, which is 10 for +20 dB. At 0 dB, V = 1, the numerator
            // equals the denominator and the response is flat.
            final double norm = 1 / (1 + (1 / Q) * K + K * K);
            a0 = (1 + (StrictMath.sqrt(V) / Q) * K + V * K * K) * norm;
            a1 = 2 * (V * K * K - 1) * norm;
            a2 = (1 - (StrictMath.sqrt(V) / Q) * K + V * K * K) * norm;
            b1 = 2 * (K * K - 1) * norm;
            b2 = (1 - (1 / Q) * K + K * K) * norm;

        } else {// cut
            // Here norm comes from the boost's numerator, since that has become the denominator. A
            // cut of -20 dB therefore gives 1/10 at 0 Hz.
            final double norm = 1 / (1 + (StrictMath.sqrt(V) / Q) * K + V * K * K);
            a0 = (1 + (1 / Q) * K + K * K) * norm;
            a1 = 2 * (K * K - 1) * norm;
            a2 = (1 - (1 / Q) * K + K * K) * norm;
            b1 = 2 * (V * K * K - 1) * norm;
            b2 = (1 - (StrictMath.sqrt(V) / Q) * K + V * K * K) * norm;
        }
    }

}
