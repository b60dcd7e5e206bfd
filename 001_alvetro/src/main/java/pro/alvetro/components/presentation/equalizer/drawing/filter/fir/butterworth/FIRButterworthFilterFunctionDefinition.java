/*
 * Plots the magnitude of a biquad section, evaluated at a fixed 96 kHz sample rate; each subclass
 * sets the b and a coefficients in computeCoefficients, which must run before valueAt.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.fir.butterworth;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.FIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudeFunctionValue;
import pro.alvetro.domain.utils.MathUtils;

public abstract class FIRButterworthFilterFunctionDefinition extends FIRFilterFunctionDefinition {

	protected static final double SAMPLE_RATE = 96000.0;

	protected double b0;
	protected double b1;
	protected double b2;
	protected double a1;
	protected double a2;

	public FIRButterworthFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
		super(equalizerFilterFacade);
	}

	@Override
	public FunctionValue valueAt(double frequency) {
		// This is the angle on the unit circle; 48 kHz, half the rate, maps to π.
		double w = 2 * StrictMath.PI * frequency / SAMPLE_RATE;
		// These are the squared magnitudes of b0 + b1 z^-1 + b2 z^-2 and of 1 + a1 z^-1 + a2 z^-2
		// at z = e^jw, so a0 is taken as 1; the square root of their ratio is passed to
		// MathUtils.toDB.
		double numerator = b0 * b0 + b1 * b1 + b2 * b2 + 2 * (b0 * b1 + b1 * b2) * StrictMath.cos(w) + 2 * b0 * b2 * StrictMath.cos(2 * w);
		double denominator = 1 + a1 * a1 + a2 * a2 + 2 * (a1 + a1 * a2) * StrictMath.cos(w) + 2 * a2 * StrictMath.cos(2 * w);
		return new MagnitudeFunctionValue(frequency, MathUtils.toDB(StrictMath.sqrt(numerator / denominator)));
	}
}
