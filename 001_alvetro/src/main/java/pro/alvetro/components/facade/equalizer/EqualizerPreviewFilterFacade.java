/*
 * A filter facade that reports itself as previewed and fills its properties straight from
 * constructor arguments, passing -1 as the parent's second constructor argument. Only the gain
 * setter passes its value through the owning equalizer's limits for the current type; every other
 * setter stores its value unchanged.
 */
package pro.alvetro.components.facade.equalizer;

public class EqualizerPreviewFilterFacade extends EqualizerFilterFacade {
    public EqualizerPreviewFilterFacade(final EqualizerFacade equalizerFacade, EqualizerFilterType type, int layer, double gain, double lowFrequency, double lowQ, double highFrequency, double highQ) {
        super(equalizerFacade, -1);

        // Type is set first because setGain reads limits for the current type; setting gain
        // earlier would clamp it against whatever type the parent holds at that point.
        setType(type);
        setLayer(layer);
        setGain(gain);
        setLowFrequency(lowFrequency);
        setLowQ(lowQ);
        setHighFrequency(highFrequency);
        setHighQ(highQ);

    }

    public EqualizerPreviewFilterFacade(final EqualizerFacade equalizerFacade, EqualizerFilterType type, int layer, double gain, double frequency, double q) {
        // Single-band form: high frequency and high Q are set to zero.
        this(equalizerFacade, type, layer, gain, frequency, q, 0.0, 0);
    }

    @Override
    public void setType(EqualizerFilterType type) {
        // Stores the type without re-checking the stored gain, so a gain clamped for the old type
        // stays as it was.
        this.type.set(type);
    }

    @Override
    public void setGain(double gain) {
        EqualizerFacade equalizerFacade = getEqualizerFacade();
        EqualizerFilterType type = getType();
        // Limits are looked up per type on each call, so the same gain can be stored differently
        // under different types.
        EqualizerFilterLimits limits = equalizerFacade.getLimits(type);

        this.gain.set(limits.limitGain(gain));
    }

    @Override
    public void setLowFrequency(double lowFrequency) {
        this.lowFrequency.set(lowFrequency);
    }

    @Override
    public void setLowQ(double lowQ) {
        this.lowQ.set(lowQ);
    }

    @Override
    public void setHighFrequency(double highFrequency) {
        this.highFrequency.set(highFrequency);
    }

    @Override
    public void setHighQ(double highQ) {
        this.highQ.set(highQ);
    }

    @Override
    public void setLayer(int layer) {
        this.layer.set(layer);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    @Override
    public boolean isPreviewed() {
        return true;
    }
}
