/*
 * Lays out the filter icon horizontally for these IIR filters, which sit at the plot edges rather
 * than at a frequency. The first such filter to lay out claims the equalizer's left unmanaged slot
 * and goes at x = 0. Any other filter, found while the slot is held by a different one, goes near
 * the right edge.
 */
package pro.alvetro.components.presentation.equalizer.filter.iir.ria;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRFilter;

public abstract class IIRRiaaFilter extends IIRFilter {

    public IIRRiaaFilter(final Equalizer equalizer, final EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);
    }

    @Override
    public void setIconX() {
        if (!isPreviewed() && (icon != null)) {
            double x = 0;
            final Equalizer equalizer = getEqualizer();

            final Filter leftUnmanagedFilter = equalizer.getLeftUnmanagedFilter();

            if ((leftUnmanagedFilter == null) || (leftUnmanagedFilter == this)) {
                equalizer.setLeftUnmanagedFilter(this);

            } else {
                final double offset = equalizer.isExpanded() ? 5 : 0;
                // Example: a width of 800 while expanded gives 800 - 30 - 5 = 765.
                x = equalizer.getWidth() - 30 - offset;
            }

            icon.setLayoutX(x);
        }
    }
}
