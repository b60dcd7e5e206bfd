package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

/**
 * First order IIR all-pass filter function definition.
 */
public class IIRFirstOrderAllPassFilterFunctionDefinition extends IIRFilterFunctionDefinition {

    /** Default phase shift. */
    public static final double DEFAULT_PHASE_SHIFT = 90.0;


    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIRFirstOrderAllPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    public void computeCoefficients() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        // The shift is negated before conversion: the default 90 becomes -90 degrees, or -π/2
        // radians.
        final double
                SR = equalizerFilterFacade.getEqualizerFacade().getSampleRate().getValue(),
                F = equalizerFilterFacade.getLowFrequency(),
                shift = -getPhaseShift(),// phase shift in degrees
                phaseRad = 0.017453292519943295 * shift,// phase shift in radians
                B = StrictMath.tan(((phaseRad / 2.0) + (StrictMath.PI * F / SR))) / StrictMath.sin((2 * StrictMath.PI * F / SR)),// tan( (φ/2) + (π*F / SR) ) / sin( (2*π*F / SR) )
                C = StrictMath.cos((2 * StrictMath.PI * F / SR)),// cos( (2*π*F / SR) )
                piFreq = (SR / StrictMath.PI) * StrictMath.atan( (1 + B - (B * C)) / (1 - (B*C) - B) ),// ( SR / π ) * atan( (1 + B - B*C) / (1 - B*C - B) )
                w0 = StrictMath.PI * piFreq / SR,
                alpha = (StrictMath.tan(w0) - 1) / (StrictMath.tan(w0) + 1);

        // The numerator is alpha + z⁻¹ and the denominator 1 + alpha·z⁻¹, one the reverse of the
        // other, so the magnitude stays 0 dB.
        b0 = 1;
        b1 = alpha;
        b2 = 0;
        a0 = alpha;
        a1 = 1;
        a2 = 0;
    }

    /** @return the phase shift */
    protected double getPhaseShift() {
        return DEFAULT_PHASE_SHIFT;
    }

}
