/*
 * Production-side counterpart to the playback RIAA curve. For each supported sample rate it loads
 * the same numbers as playback with the two sets exchanged, so a takes the pole terms and b the
 * zero terms. After the switch it scales a0..a2 by the base magnitude at 1 kHz. valueAt lowers the
 * base magnitude by 9.2 and shifts phase by 180 degrees, with bounds -180 and 180 passed to
 * MathUtils.clampWithRotation.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.ria;

import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.domain.utils.MathUtils;

public class IIRRiaaProductionFilterFunctionDefinition extends IIRRiaaFilterFunctionDefinition {

    public IIRRiaaProductionFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    /**
     * a0 is set to 1.0 in every case before normalization; b0 is not assigned here.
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
                // These are the same values as in playback at 176400 Hz (pole1 ≈ 0.99822, pole2 ≈
                // 0.92720, zero1 ≈ 0.98233), and z2 = 0 again makes zero2 exp(-infinity) = 0.
                final double pole1 = StrictMath.exp(-1.0 / (SR * p1));
                final double pole2 = StrictMath.exp(-1.0 / (SR * p2));
                final double zero1 = StrictMath.exp(-1.0 / (SR * z1));
                final double zero2 = StrictMath.exp(-1.0 / (SR * z2));
                a0 = 1.0;
                // This gives a1 ≈ -1.92542, a2 ≈ 0.92555, b1 ≈ -0.98233 and b2 = 0.
                a1 = -pole1 - pole2;
                a2 = pole1 * pole2;
                b1 = -zero1 - zero2;
                b2 = zero1 * zero2;
            }
            case SR_44_1 -> {
                a0 = 1.0;
                // Each table row equals the playback row with a and b exchanged; for example, a1
                // here at 44.1 kHz is playback's b1 of -1.7007240.
                a1 = -1.7007240000;
                a2 = 0.702938152400000;
                b1 = -0.721892200000;
                b2 = -0.186052054500000;
            }
            case SR_48_0 -> {
                a0 = 1.0;
                b1 = -0.7555521000;
                b2 = -0.164625711300000;
                a1 = -1.732765500000;
                a2 = 0.734553443600000;
            }

            case SR_88_2 -> {
                a0 = 1.0;
                a1 = -1.855464800000;
                a2 = 0.855972139300000;
                b1 = -0.847957700000;
                b2 = -0.112763199300000;
            }

            case SR_96_0 -> {
                a0 = 1.0;
                a1 = -1.866608300000;
                a2 = 0.867038287300000;
                b1 = -0.8535331000;
                b2 = -0.110459511300000;
            }

            case SR_192_0 -> {
                a0 = 1.0;
                a1 = -1.931263000000;
                a2 = 0.931372500000000;
                b1 = -0.87969120000;
                b2 = -0.10237030000;
            }
        }

        // Normalize
        final double lvl = super.valueAt(1000.0).get(PlotAxisType.MAGNITUDE);
        a0 *= lvl;
        a1 *= lvl;
        a2 *= lvl;
    }

    @Override
    public FunctionValue valueAt(double frequency) {
        final FunctionValue value = super.valueAt(frequency);
        // Adjust
        value.put(PlotAxisType.MAGNITUDE, value.get(PlotAxisType.MAGNITUDE) - 9.2);
        // Adding 180 degrees inverts the sign of the response; clampWithRotation receives the
        // bounds -180 and 180 to keep the phase within that range.
        value.put(PlotAxisType.PHASE, MathUtils.clampWithRotation(value.get(PlotAxisType.PHASE) + 180.0, -180.0, 180.0));
        return value;
    }

}
