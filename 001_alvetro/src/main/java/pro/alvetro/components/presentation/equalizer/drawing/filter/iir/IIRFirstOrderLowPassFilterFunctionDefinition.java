package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;

/**
 * First order IIR low pass filter function definition.
 */
public class IIRFirstOrderLowPassFilterFunctionDefinition extends IIRFilterFunctionDefinition {

    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIRFirstOrderLowPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }


    @Override
    public void computeCoefficients() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        final double
                SR = equalizerFilterFacade.getEqualizerFacade().getSampleRate().getValue(),
                F = adjustF(equalizerFilterFacade.getLowFrequency()),
                w0 = 2 * StrictMath.PI * F / SR,
                K = StrictMath.tan(w0 / 2),
                ad = (1 - K) / (1 + K),
                a0_, a1_;

        // The coefficients are written with a as the denominator and b as the numerator, then
        // swapped below, because valueAt treats a as the numerator.
        a0 = 1;
        a1 = -ad;
        // At DC the numerator is 1 - ad and so is the denominator, giving 0 dB. For F = SR/4, K =
        // 1 and ad = 0.
        b0 = (1 - ad) / 2;
        b1 = b0;
        a2 = 0;
        b2 = 0;

        // reverse
        a0_ = a0; a1_ = a1;
        a0 = b0; a1 = b1;
        b0 = a0_; b1 = a1_;
    }

    /**
     * @param f a frequency to adjust
     * @return the adjusted frequency
     */
    protected double adjustF(final double f) {
        return f;
    }

}
