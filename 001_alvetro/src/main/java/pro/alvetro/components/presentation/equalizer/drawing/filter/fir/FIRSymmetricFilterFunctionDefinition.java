/*
 * Draws a bell: a raised-cosine bump that peaks at the facade gain at fc, falls to zero at fc ± w,
 * and is zero outside.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.fir;

import org.apache.commons.math3.util.FastMath;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudeFunctionValue;

public class FIRSymmetricFilterFunctionDefinition extends FIRFilterFunctionDefinition {

	private double fc;

	private double w;

	public FIRSymmetricFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
		super(equalizerFilterFacade);
	}

	@Override
	public void computeCoefficients() {
		EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
		fc =  FastMath.log(2, equalizerFilterFacade.getLowFrequency() / 1000.0);
		// w is 1/Q octaves, but the bump spans 2w in total; for example, 1000 Hz and Q 2 give fc 0
		// and w 0.5, so it covers about 707 to 1414 Hz.
		w = 1.0 / equalizerFilterFacade.getLowQ();
	}

	@Override
	public FunctionValue valueAt(double frequency) {
		EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
		double f = FastMath.log(2.0, (frequency / 1000.0));
		double dbResult = 0.0;
		if (f >= (fc - w) && f <= (fc + w)) {
			// At fc ± w/2 the cosine is 0, giving half the gain.
			dbResult = equalizerFilterFacade.getGain() * (0.5 + 0.5 * StrictMath.cos(Math.PI * (f - fc) / w));
		}
		return new MagnitudeFunctionValue(frequency, dbResult);
	}
}
