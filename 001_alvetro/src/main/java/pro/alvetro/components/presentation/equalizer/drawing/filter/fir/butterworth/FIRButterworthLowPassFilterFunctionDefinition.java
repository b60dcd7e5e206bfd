/*
 * Fills the biquad fields with a low-pass at the facade's low frequency: a second-order section
 * with Q 0.707 when the steepness is 12, otherwise a first-order one.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.fir.butterworth;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.filter.fir.butterworth.FIRButterworthFilter;

public class FIRButterworthLowPassFilterFunctionDefinition extends FIRButterworthFilterFunctionDefinition {

	public FIRButterworthLowPassFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
		super(equalizerFilterFacade);
	}

	@Override
	public void computeCoefficients() {
			EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
			double F = equalizerFilterFacade.getLowFrequency();
			double Q = 0.707;

			double K = StrictMath.tan(StrictMath.PI * F / SAMPLE_RATE);
			switch (FIRButterworthFilter.getSteepness(equalizerFilterFacade.getLowQ())) {
				case 12: {
					double norm = 1 / (1 + K / Q + K * K);
					// The numerator is K²(1 + 2z^-1 + z^-2) scaled by norm, so the gain at 0 Hz
					// works out to exactly 1.
					b0 = K * K * norm;
					b1 = 2 * b0;
					b2 = b0;
					a1 = 2 * (K * K - 1) * norm;
					a2 = (1 - K / Q + K * K) * norm;
					break;
				}
				default: {
					double ad = (1.0 - K) / (1.0 + K);
					a1 = -ad;
					// With K = 1 (24000 Hz), ad is 0, giving b0 = b1 = 0.5, so 0 Hz passes at gain
					// 1.
					b0 = (1.0 - ad) / 2.0;
					b1 = b0;
					a2 = 0.0;
					b2 = 0.0;
					break;
				}
			}
	}
}
