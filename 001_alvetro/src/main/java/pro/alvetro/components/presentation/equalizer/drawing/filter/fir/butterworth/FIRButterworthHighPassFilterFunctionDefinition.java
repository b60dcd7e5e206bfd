/*
 * Fills the biquad fields with a high-pass at the facade's low frequency: a second-order section
 * with Q 0.707 when the steepness is 12, otherwise a first-order one.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.fir.butterworth;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.filter.fir.butterworth.FIRButterworthFilter;

public class FIRButterworthHighPassFilterFunctionDefinition extends FIRButterworthFilterFunctionDefinition {

	public FIRButterworthHighPassFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
		super(equalizerFilterFacade);
	}

	@Override
	public void computeCoefficients() {
		EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
		double F = equalizerFilterFacade.getLowFrequency();
		double Q = 0.707;

		// Bilinear pre-warp; for example, F = 24000 Hz gives K = tan(π/4) = 1.
		double K = StrictMath.tan(StrictMath.PI * F / SAMPLE_RATE);
		switch (FIRButterworthFilter.getSteepness(equalizerFilterFacade.getLowQ())) {
			case 12: {
				double norm = 1 / (1 + K / Q + K * K);
				b0 = 1 * norm;
				b1 = -2 * b0;
				b2 = b0;
				a1 = 2 * (K * K - 1) * norm;
				a2 = (1 - K / Q + K * K) * norm;
				break;
			}
			default: {
				// The first-order section leaves b2 and a2 at zero; with K = 1, ad is 0, giving b0
				// 0.5, b1 -0.5 and a1 0.
				double ad = (1.0 - K) / (1.0 + K);
				a1 = -ad;
				b0 = (1.0 + ad) / 2.0;
				b1 = -b0;
				a2 = 0.0;
				b2 = 0.0;
				break;
			}
		}
	}
}
