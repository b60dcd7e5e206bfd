/*
 * Draws a straight tilt line through a midpoint frequency, using the facade's low Q as the
 * dB-per-octave slope.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.fir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudeFunctionValue;

public class FIRTiltFilterFunctionDefinition extends FIRFilterFunctionDefinition {

	private double db_oct;

	private double mid_point;

	public FIRTiltFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
		super(equalizerFilterFacade);
	}

	@Override
	public void computeCoefficients() {
		EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
		db_oct = equalizerFilterFacade.getLowQ();
		mid_point = equalizerFilterFacade.getLowFrequency();
	}

	@Override
	public FunctionValue valueAt(double frequency) {
		// The value is the octave distance between the frequency and the midpoint times the slope,
		// and it is zero at the midpoint; for example, a midpoint of 1000 Hz, 3 dB per octave and
		// 4000 Hz give 2 × 3 = 6 dB.
		double db = (StrictMath.log10(frequency) / StrictMath.log10(2)) * db_oct - (StrictMath.log10(mid_point) / StrictMath.log10(2)) * db_oct;
		return new MagnitudeFunctionValue(frequency, db);
	}
}
