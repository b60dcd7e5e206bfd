/*
 * Draws a high shelf that is zero below a transition band and the full facade gain above it, with
 * a raised-cosine rise in between, all measured in octaves from 1 kHz.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.fir;

import org.apache.commons.math3.util.FastMath;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudeFunctionValue;

public class FIRHighShelfFilterFunctionDefinition extends FIRFilterFunctionDefinition {

	private double fc;

	private double w;

	public FIRHighShelfFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
		super(equalizerFilterFacade);
	}

	@Override
	public void computeCoefficients() {
		EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
		// The center and width come from the facade's low settings, with a width of 1/Q octaves;
		// for example, 2000 Hz and Q 1 give fc 1 and w 1, so the band runs from about 1414 to 2828
		// Hz.
		fc =  FastMath.log(2, equalizerFilterFacade.getLowFrequency() / 1000.0);
		w = 1.0 / equalizerFilterFacade.getLowQ();
	}

	@Override
	public FunctionValue valueAt(double frequency) {
		EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
		double f = FastMath.log(2.0, (frequency / 1000.0));
		double dBGain = equalizerFilterFacade.getGain();
		double mag = 0.0;
		if (f > fc - (w / 2.0) && f <= fc + (w / 2.0)) {
			// The cosine goes from -1 at fc - w/2 to 1 at fc + w/2, so the curve has no jumps; at
			// fc it gives half the gain.
			mag = dBGain * (0.5 + 0.5 * StrictMath.cos(Math.PI * (f - fc - (w / 2.0)) / w));
		} else if (f > fc + (w / 2.0)) {
			mag = dBGain;
		}
		return new MagnitudeFunctionValue(frequency, mag);
	}
}
