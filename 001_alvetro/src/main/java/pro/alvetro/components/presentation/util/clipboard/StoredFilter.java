/*
 * Copies an equalizer filter's type, layer, enabled flag, gain, and both frequency and Q values
 * into final fields when it is built, so later changes to the facade's numeric and boolean values
 * do not reach the copy.
 */
package pro.alvetro.components.presentation.util.clipboard;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;

public class StoredFilter {
    private final EqualizerFilterType equalizerFilterType;
    private final int layer;
    private final boolean enabled;
    private final double gain;
    private final double lowFrequency;
    private final double lowQ;
    private final double highQ;
    private final double highFrequency;

    /**
     * Package-private, so snapshots are created only by code in this package, such as
     * ClipboardManager; each facade getter is read once here and never again.
     */
    StoredFilter(EqualizerFilterFacade filterFacade) {
        this.equalizerFilterType = filterFacade.getType();
        this.layer = filterFacade.getLayer();
        this.enabled = filterFacade.isEnabled();
        this.gain = filterFacade.getGain();
        this.lowFrequency = filterFacade.getLowFrequency();
        this.lowQ = filterFacade.getLowQ();
        this.highQ = filterFacade.getHighQ();
        this.highFrequency = filterFacade.getHighFrequency();
    }

    public EqualizerFilterType getEqualizerFilterType() {
        return equalizerFilterType;
    }

    public int getLayer() {
        return layer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getGain() {
        return gain;
    }

    public double getLowFrequency() {
        return lowFrequency;
    }

    public double getLowQ() {
        return lowQ;
    }

    public double getHighQ() {
        return highQ;
    }

    public double getHighFrequency() {
        return highFrequency;
    }
}
