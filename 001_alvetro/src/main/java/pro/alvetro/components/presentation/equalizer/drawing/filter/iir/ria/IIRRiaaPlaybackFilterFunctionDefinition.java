/*
 * Playback-side RIAA curve for the equalizer plot. computeCoefficients picks second-order IIR
 * coefficients for the sample rate reported by the equalizer facade. At 176.4 kHz it derives them
 * from the RIAA time constants, and at the other rates it uses fixed tables. It then scales the b
 * set by the base magnitude at 1 kHz. valueAt reuses the base evaluation and raises every
 * magnitude by 9.2.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.ria;

import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.value.FunctionValue;

public class IIRRiaaPlaybackFilterFunctionDefinition extends IIRRiaaFilterFunctionDefinition {

    public IIRRiaaPlaybackFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    /**
     * Poles are written into b1/b2 and zeros into a1/a2, the reverse of the production class; b0
     * is set to 1.0 and a0 is not assigned here.
     */
    @Override
    protected void computeCoefficients() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        final SampleRateExact sampleRate = equalizerFilterFacade.getEqualizerFacade().getSampleRate();
        switch (sampleRate) {
            case SR_176_4 -> {
                final double SR = sampleRate.getValue();
                // RIAA time constants in seconds
                final double p1 = 3180.0e-6;
                final double p2 = 75.0e-6;
                final double z1 = 318.0e-6;
                final double z2 = 0.0 * 0.000001;
                // Each time constant maps to exp(-1/(SR*tau)); at 176400 Hz, p1 gives
                // exp(-1/560.95) ≈ 0.99822, p2 gives exp(-1/13.23) ≈ 0.92720 and z1 gives ≈
                // 0.98233.
                final double pole1 = StrictMath.exp(-1.0 / (SR * p1));
                final double pole2 = StrictMath.exp(-1.0 / (SR * p2));
                final double zero1 = StrictMath.exp(-1.0 / (SR * z1));
                // With z2 = 0 the divisor is 0, so -1.0/0.0 is negative infinity, exp yields 0,
                // and zero2 and a2 both end up 0.
                final double zero2 = StrictMath.exp(-1.0 / (SR * z2));
                // The sum and product of the two poles give the quadratic terms: b1 ≈ -1.92542 and
                // b2 ≈ 0.92555 at 176.4 kHz.
                b1 = -pole1 - pole2;
                b2 = pole1 * pole2;
                b0 = 1.0;
                a1 = -zero1 - zero2;
                a2 = zero1 * zero2;
            }
            case SR_44_1 -> {
                b0 = 1.0;
                b1 = -1.7007240000;
                b2 = 0.702938152400000;
                a1 = -0.721892200000;
                a2 = -0.186052054500000;
            }
            case SR_48_0 -> {
                b0 = 1.0;
                a1 = -0.7555521000;
                a2 = -0.164625711300000;
                b1 = -1.732765500000;
                b2 = 0.734553443600000;
            }

            case SR_88_2 -> {
                b0 = 1.0;
                b1 = -1.855464800000;
                b2 = 0.855972139300000;
                a1 = -0.847957700000;
                a2 = -0.112763199300000;
            }

            case SR_96_0 -> {
                b0 = 1.0;
                b1 = -1.866608300000;
                b2 = 0.867038287300000;
                a1 = -0.8535331000;
                a2 = -0.110459511300000;
            }

            case SR_192_0 -> {
                b0 = 1.0;
                b1 = -1.931263000000;
                b2 = 0.931372500000000;
                a1 = -0.87969120000;
                a2 = -0.10237030000;
            }
        }

        // Normalize
        final double lvl = super.valueAt(1000.0).get(PlotAxisType.MAGNITUDE);
        b0 *= lvl;
        b1 *= lvl;
        b2 *= lvl;
    }

    @Override
    public FunctionValue valueAt(double frequency) {
        final FunctionValue value = super.valueAt(frequency);
        // Adjust
        value.put(PlotAxisType.MAGNITUDE, value.get(PlotAxisType.MAGNITUDE) + 9.2);
        return value;
    }

}
