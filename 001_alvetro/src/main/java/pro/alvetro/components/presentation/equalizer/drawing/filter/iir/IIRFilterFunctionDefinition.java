/*
 * Evaluates a biquad frequency response for plotting. Subclasses fill the coefficients in
 * computeCoefficients, and valueAt computes H = (a0 + a1·z⁻¹ + a2·z⁻²)/(b0 + b1·z⁻¹ + b2·z⁻²) at z
 * = e^{jw}, with w = 2π·frequency/sampleRate. It returns the magnitude through MathUtils.toDB and
 * the phase in degrees. The a coefficients form the numerator and the b coefficients the
 * denominator, so a subclass that leaves b0 unset keeps 1 as its leading denominator term.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import org.apache.commons.math3.complex.Complex;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.FilterFunctionDefinition;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudePhaseFunctionValue;
import pro.alvetro.domain.utils.MathUtils;

/**
 * IIR filter function definition.
 */
public abstract class IIRFilterFunctionDefinition extends FilterFunctionDefinition {

    /** Filter coefficient: a0 */
    protected double a0;

    /** Filter coefficient: a1 */
    protected double a1;

    /** Filter coefficient: a2 */
    protected double a2;

    /** Filter coefficient: b0 */
    protected double b0;

    /** Filter coefficient: b1 */
    protected double b1;

    /** Filter coefficient: b2 */
    protected double b2;

    /** Euler's number. */
    private Complex e;


    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIRFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade, PlotAxisType.MAGNITUDE, PlotAxisType.PHASE);
    }


    @Override
    protected void initCoefficients() {
        // With all six coefficients at 1 the numerator and denominator are identical, so the
        // response is exactly 1 at every frequency until computeCoefficients replaces them.
        a0 = 1;// yes, 1, not 0
        a1 = 1;// yes, 1, not 0
        a2 = 1;// yes, 1, not 0
        b0 = 1;// yes, 1, not 0
        b1 = 1;// yes, 1, not 0
        b2 = 1;// yes, 1, not 0
        // e is created only here, and valueAt raises it to imaginary powers, so initCoefficients
        // must run before any valueAt.
        e = new Complex(StrictMath.E);
    }

    @Override
    public FunctionValue valueAt(final double frequency) {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        final double
                SR = equalizerFilterFacade.getEqualizerFacade().getSampleRate().getValue(),
                w = 2 * StrictMath.PI * frequency / SR;

        // e^(−jw) and e^(−2jw) act as z⁻¹ and z⁻²; at frequency 0 both are 1, so the result
        // reduces to (a0+a1+a2)/(b0+b1+b2).
        final Complex
                exp1 = e.pow(new Complex(0.0, -1.0 * w)),
                exp2 = e.pow(new Complex(0.0, -2.0 * w)),
                a0cpx = new Complex(a0),
                a1cpx = new Complex(a1).multiply(exp1),
                a2cpx = new Complex(a2).multiply(exp2),
                b0cpx = new Complex(b0),
                b1cpx = new Complex(b1).multiply(exp1),
                b2cpx = new Complex(b2).multiply(exp2),
                numCpx = a0cpx.add(a1cpx).add(a2cpx),
                denCpx = b0cpx.add(b1cpx).add(b2cpx),
                result = numCpx.divide(denCpx);

        // getArgument lies in (−π, π], so the phase stays within (−180, 180]; for example, an
        // argument of π/2 yields 90 degrees.
        final double
                db = MathUtils.toDB(result.abs()),
                phase = (result.getArgument() / StrictMath.PI) * 180.0;

        return new MagnitudePhaseFunctionValue(frequency, db, phase);
    }

    /**
     * For debug only.
     */
    protected void printCoefficients() {
        System.out.println("Coefficients:");
        System.out.println("a0 = " + a0);
        System.out.println("a1 = " + a1);
        System.out.println("a2 = " + a2);
        System.out.println("b0 = " + b0);
        System.out.println("b1 = " + b1);
        System.out.println("b2 = " + b2);
        System.out.println();
    }

    /** @return this.getEqualizerFilterFacade().getGain()  */
    protected double getGain() {
        return getEqualizerFilterFacade().getGain();
    }

}
