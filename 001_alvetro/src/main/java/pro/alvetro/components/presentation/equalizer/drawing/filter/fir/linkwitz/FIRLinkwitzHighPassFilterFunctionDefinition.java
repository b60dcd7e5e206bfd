/*
 * Plots the magnitude of a Linkwitz high pass as a cascade of analog second-order sections, each
 * s²/(s² + (w0/Q)s + w0²) evaluated at s = jω with ω = 2π·frequency. The steepness derived from
 * the facade's low Q picks how many sections there are and which Q each gets. The absolute value
 * of their product is converted with MathUtils.toDB. w0 must already be set by
 * computeCoefficients.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.fir.linkwitz;

import org.apache.commons.math3.complex.Complex;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.filter.fir.linkwitz.FIRLinkwitzFilter;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudeFunctionValue;
import pro.alvetro.domain.utils.MathUtils;

/**
 * FIR Linkwitz high pass filter function definition.
 */
public class FIRLinkwitzHighPassFilterFunctionDefinition extends FIRLinkwitzFilterFunctionDefinition {

    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public FIRLinkwitzHighPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    public FunctionValue valueAt(final double frequency) {
        final Complex i = Complex.I;
        final double w = 2 * StrictMath.PI * frequency;
        final Complex s = i.multiply(w);
        // Q 0.5 serves any steepness other than 24, 36 or 48, which leaves a single section.
        double Q = 0.5;
        final int steepness = FIRLinkwitzFilter.getSteepness(getEqualizerFilterFacade().getLowQ());
        if (steepness == 24) {
            Q = 0.71;
        }
        if (steepness == 48) {
            Q = 0.54;
        }
        // First section; at ω = w0 the terms s² and w0² cancel, leaving jw0²/Q below s², so the
        // section's magnitude there equals Q.
        Complex val = s.multiply(s).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0));
        if (steepness == 24) {
            // Steepness 24 uses two sections at Q 0.71, so the magnitude at w0 is 0.71² ≈ 0.504.
            val = val.multiply(s.multiply(s).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)));
        } else if (steepness == 36) {
            // Steepness 36 keeps Q 0.5 on the first section and adds two sections at Q 1.0, so the
            // magnitude at w0 is 0.5·1·1 = 0.5.
            Q = 1.0;
            val = val.multiply(s.multiply(s).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)));
            val = val.multiply(s.multiply(s).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)));
        } else if (steepness == 48) {
            // Steepness 48 uses four sections, at Q 0.54, 1.34, 0.54 and 1.34, which gives
            // (0.54·1.34)² ≈ 0.524 at w0.
            Q = 1.34;
            val = val.multiply(s.multiply(s).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)));
            Q = 0.54;
            val = val.multiply(s.multiply(s).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)));
            Q = 1.34;
            val = val.multiply(s.multiply(s).divide(s.multiply(s).add(new Complex(w0).divide(Q).multiply(s)).add(w0 * w0)));
        }
        return new MagnitudeFunctionValue(frequency, MathUtils.toDB(val.abs()));
    }

}
