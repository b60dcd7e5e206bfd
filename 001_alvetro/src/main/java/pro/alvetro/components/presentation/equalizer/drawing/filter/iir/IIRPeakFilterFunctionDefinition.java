/*
 * Computes the coefficients of one peaking band from the facade's sample rate, low frequency and
 * low Q plus the inherited gain, and stores them in the inherited a0, a1, a2, b1 and b2 fields.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

public class IIRPeakFilterFunctionDefinition extends IIRFilterFunctionDefinition {
    public IIRPeakFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    public void computeCoefficients() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        final double SR = equalizerFilterFacade.getEqualizerFacade().getSampleRate().getValue();
        final double dBGain = getGain();
        final double F = equalizerFilterFacade.getLowFrequency();
        final double Q = equalizerFilterFacade.getLowQ();

        final double w0 = 2.0D * Math.PI * F / SR;
        // Q is scaled by cos(pi*F/SR): at F = SR/4 the factor is about 0.707, so Q 1 becomes
        // Q_peak 0.707.
        final double Q_peak = Q * StrictMath.cos(Math.PI * F / SR);
        final double K = StrictMath.tan(w0 / 2.0);
        // V is the gain's linear magnitude, about 1.995 for 6 dB; at 0 dB V is 1 and the boost
        // branch gives a0 = 1, a2 = b2, a flat response.
        final double V = StrictMath.pow(10.0, StrictMath.abs(dBGain) / 20.0);
        if (dBGain >= 0) {    // boost
            final double norm = 1.0 / (1.0 + 1.0 / Q_peak * K + K * K);
            a0 = (1.0 + V / Q_peak * K + K * K) * norm;
            a1 = 2.0 * (K * K - 1.0) * norm;
            a2 = (1.0 - V / Q_peak * K + K * K) * norm;
            b1 = a1;
            b2 = (1.0 - 1.0 / Q_peak * K + K * K) * norm;
        } else {    //cut
            final double norm = 1.0 / (1.0 + V / Q_peak * K + K * K);
            a0 = (1.0 + 1.0 / Q_peak * K + K * K) * norm;
            a1 = 2.0 * (K * K - 1.0) * norm;
            a2 = (1.0 - 1.0 / Q_peak * K + K * K) * norm;
            b1 = a1;
            b2 = (1.0 - V / Q_peak * K + K * K) * norm;
        }
    }
}
