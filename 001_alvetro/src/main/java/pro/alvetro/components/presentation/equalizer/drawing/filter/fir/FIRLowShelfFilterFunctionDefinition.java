/*
 * Draws a low shelf, the mirror of the high shelf: the full facade gain below the band, zero above
 * it, and a raised-cosine fall across a band w octaves wide centered on fc.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.fir;

import org.apache.commons.math3.util.FastMath;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudeFunctionValue;

public class FIRLowShelfFilterFunctionDefinition extends FIRFilterFunctionDefinition {

	private double fc;

	private double w;

	public FIRLowShelfFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
		super(equalizerFilterFacade);
	}

	@Override
	public void computeCoefficients() {
		EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
		fc =  FastMath.log(2, equalizerFilterFacade.getLowFrequency() / 1000.0);
		w = 1.0 / equalizerFilterFacade.getLowQ();
	}

	@Override
	public FunctionValue valueAt(double frequency) {
		EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
		double f = FastMath.log(2.0, (frequency / 1000.0));
		double dBGain = equalizerFilterFacade.getGain();
		// Frequencies at or below fc - w/2 keep this full gain.
		double mag = dBGain;
		if (f > fc - (w / 2.0) && f <= fc + (w / 2.0)) {
			// The cosine argument is 0 at fc - w/2 (full gain), -π/2 at fc (half gain) and -π at
			// fc + w/2 (zero), so it joins both flat parts.
			mag = dBGain * (0.5 + 0.5 * StrictMath.cos(Math.PI * (-f  + fc - (w / 2.0)) / w));
		} else if (f > fc + (w / 2.0)) {
			mag = 0.0;
		}
		return new MagnitudeFunctionValue(frequency, mag);
	}
}
