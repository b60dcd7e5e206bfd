package pro.alvetro.components.presentation.equalizer.drawing.filter.fir;

import org.apache.commons.math3.util.FastMath;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudeFunctionValue;

/**
 * Band curve: a cosine rise centred on F_lo, flat gain up to F_hi, then a cosine fall. Positions
 * are octaves from 1 kHz and widths are 1/Q octaves.
 */
public class FIRAsymmetricFilterFunctionDefinition extends FIRFilterFunctionDefinition {

	/**
	 * lower center frequency (octaves from 1 kHz)
	 */
	private double F_lo;

	/**
	 * the amount of bandwidth in octaves
	 */
	private double W_lo;

	/**
	 * upper center frequency (octaves from 1 kHz)
	 */
	private double F_hi;

	/**
	 * the amount of bandwidth in octaves
	 */
	private double W_hi;

	public FIRAsymmetricFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
		super(equalizerFilterFacade);
	}

	@Override
	public void computeCoefficients() {
		EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
		// Converts Hz to octaves from 1 kHz, so 2000 Hz gives 1.0 and 500 Hz gives -1.0.
		F_lo = FastMath.log(2.0, equalizerFilterFacade.getLowFrequency() / 1000.0);
		// Q = 2 gives a transition 0.5 octave wide.
		W_lo = 1.0 / equalizerFilterFacade.getLowQ();
		F_hi = FastMath.log(2.0, equalizerFilterFacade.getHighFrequency() / 1000.0);
		W_hi = 1.0 / equalizerFilterFacade.getHighQ();
	}

	@Override
	public FunctionValue valueAt(double frequency) {
		double f = FastMath.log(2.0, frequency / 1000.0);
		double dBGain = getEqualizerFilterFacade().getGain();
		double mag = 0.0;
		// The branches are tested in order, so where the two transitions overlap the low one wins.
		// A NaN f matches no branch and stays 0.
		if (f <= F_lo - W_lo / 2.0) {
			mag = 0.0;
		} else if ((F_lo - W_lo / 2.0) < f && f < (F_lo + W_lo / 2.0)) {
			// At the lower edge the cosine argument is -π, giving 0. At the upper edge it is 0,
			// giving full gain.
			mag = dBGain * (0.5 + 0.5 * StrictMath.cos(Math.PI * (f - F_lo - W_lo / 2.0) / W_lo));
		} else if ((F_lo + W_lo / 2.0) <= f && f <= (F_hi - W_hi / 2.0)) {
			mag = dBGain;
		} else if ((F_hi - W_hi / 2.0) < f && f < (F_hi + W_hi / 2.0)) {
			// Mirrors the rise: the argument is 0 at the lower edge (full gain) and π at the upper
			// edge (0).
			mag = dBGain * (0.5 + 0.5 * StrictMath.cos(Math.PI * (f - F_hi + W_hi / 2.0) / W_hi));
		} else if (F_hi + W_hi / 2.0 <= f) {
			mag = 0.0;
		}
		return new MagnitudeFunctionValue(frequency, mag);
	}

	/**
	 * Clamped to 0.1 <= Q <= 10.0; the low transition band may reach
	 * up to where the high transition band starts.
	 */
	public double computeLimitLowQ() {
		// Width at which F_lo + wlo/2 meets F_hi - W_hi/2. With F_lo=0, F_hi=2 and W_hi=1, wlo=3
		// and Q≈0.33. A negative width clamps to 0.1 and a zero width to 10. Uses the fields from
		// the last computeCoefficients.
		double wlo = 2.0 * (F_hi - W_hi / 2.0 - F_lo);
		double limitQ = 1.0 / wlo;
		double q = StrictMath.max(limitQ, 0.1);
		return StrictMath.min(q, 10.0);
	}

	/**
	 * Clamped to 0.1 <= Q <= 10.0; the high transition band may reach
	 * down to where the low transition band ends.
	 */
	public double computeLimitHighQ() {
		// With F_lo=0, W_lo=1 and F_hi=2, whi=3 and Q≈0.33.
		double whi = -2.0 * (F_lo + W_lo / 2.0 - F_hi);
		double limitQ = 1.0 / whi;
		double q = StrictMath.max(limitQ, 0.1);
		return StrictMath.min(q, 10.0);
	}

	public double computeLimitLowFrequency() {
		// Highest F_lo (octaves) at which the low transition still ends where the high one begins.
		double flo = F_hi - W_hi / 2.0 - W_lo / 2.0;
		if (Double.isNaN(flo) || Double.isInfinite(flo)) {
			// A non-finite limit falls back to the smallest positive double.
			return Double.MIN_VALUE;
		}
		// Back to Hz: -1 octave gives 500 Hz.
		return StrictMath.pow(2.0, flo) * 1000.0;
	}

	public double computeLimitHighFrequency() {
		double fhi = F_lo + W_lo / 2.0 + W_hi / 2.0;
		if (Double.isNaN(fhi) || Double.isInfinite(fhi)) {
			return Double.MAX_VALUE;
		}
		return StrictMath.pow(2.0, fhi) * 1000.0;
	}
}
