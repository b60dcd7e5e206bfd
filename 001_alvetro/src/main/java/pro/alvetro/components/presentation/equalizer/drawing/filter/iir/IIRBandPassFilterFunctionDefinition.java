/*
 * Works out the biquad coefficients of a band pass section from the sample rate, frequency and Q
 * read through the filter facade. K = tan(πF/SR) prewarps the frequency, and norm divides
 * everything by the denominator's leading term so that term stays 1.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

/**
 * IIR band pass filter function definition (0 dB at the centre frequency).
 */
public class IIRBandPassFilterFunctionDefinition extends IIRFilterFunctionDefinition {

    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIRBandPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    public void computeCoefficients() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        final double
                SR = equalizerFilterFacade.getEqualizerFacade().getSampleRate().getValue(),
                F = equalizerFilterFacade.getLowFrequency(),
                Q = equalizerFilterFacade.getLowQ(),
                K = StrictMath.tan(StrictMath.PI * F / SR),
                norm = 1 / (1 + K / Q + K * K);

        // With a1 = 0 and a2 = -a0 the numerator is zero at 0 Hz and at half the sample rate.
        // Example: F = SR/4 and Q = 1 give K = 1, norm = 1/3, a0 = 1/3, a2 = -1/3, b1 = 0, b2 =
        // 1/3, and gain 1 at F.
        a0 = K / Q * norm;
        a1 = 0;
        a2 = -a0;
        b1 = 2 * (K * K - 1) * norm;
        b2 = (1 - K / Q + K * K) * norm;
    }

}
