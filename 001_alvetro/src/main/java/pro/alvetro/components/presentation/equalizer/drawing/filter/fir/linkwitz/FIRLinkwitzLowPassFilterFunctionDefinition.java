/*
 * Plots the magnitude of a Linkwitz low pass as a product of analog second-order sections w0²/(s²
 * + (w0/Q)s + w0²) at s = j·2π·frequency. The section count and each Q follow from the steepness
 * derived from the facade's low Q, in the same scheme as the high pass curve. Only the magnitude
 * of the product reaches MathUtils.toDB. w0 comes from computeCoefficients.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.fir.linkwitz;

import org.apache.commons.math3.complex.Complex;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.filter.fir.linkwitz.FIRLinkwitzFilter;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudeFunctionValue;
import pro.alvetro.domain.utils.MathUtils;

/**
 * FIR Linkwitz low pass filter function definition.
 */
public class FIRLinkwitzLowPassFilterFunctionDefinition extends FIRLinkwitzFilterFunctionDefinition {

    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public FIRLinkwitzLowPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    public FunctionValue valueAt(final double frequency) {
        final Complex i = Complex.I;
        final double w = 2 * StrictMath.PI * frequency;
        final Complex s = i.multiply(w);
        // Q 0.5 is kept for any steepness other than 24, 36 or 48, giving one section.
        double Q = 0.5;
        final int steepness = FIRLinkwitzFilter.getSteepness(getEqualizerFilterFacade().getLowQ());
        if (steepness == 24) {
            Q = 0.71;
        }
        if (steepness == 48) {
            Q = 0.54;
        }
        // At ω = 0 this section is exactly 1; at ω = w0 it becomes −jQ, so its magnitude there is
        // Q.
        Complex val = new Complex(w0 * w0).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0));
        if (steepness == 24) {
            // Steepness 24 uses two sections at Q 0.71, giving 0.71² ≈ 0.504 at w0.
            val = val.multiply(new Complex(w0 * w0).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)));
        } else if (steepness == 36) {
            // Steepness 36 uses Q 0.5 for the first section and then two sections at Q 1.0, giving
            // 0.5 at w0.
            Q = 1.0;
            val = val.multiply(new Complex(w0 * w0).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)));
            val = val.multiply(new Complex(w0 * w0).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)));
        } else if (steepness == 48) {
            Q = 1.34;
            // For steepness 48 the three later sections are multiplied in through abs(), as real
            // factors. Only val.abs() is returned, so the plotted value is the product of the four
            // section magnitudes, at Q 0.54, 1.34, 0.54 and 1.34.
            val = val.multiply(new Complex(w0 * w0).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)).abs());
            Q = 0.54;
            val = val.multiply(new Complex(w0 * w0).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)).abs());
            Q = 1.34;
            val = val.multiply(new Complex(w0 * w0).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)).abs());
        }
        return new MagnitudeFunctionValue(frequency, MathUtils.toDB(val.abs()));
    }

}
