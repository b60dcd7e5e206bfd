/*
 * Base class for the FIR filter variants in this package. It only passes the equalizer and facade
 * on to Filter and fixes the plot axis to MAGNITUDE.
 */
package pro.alvetro.components.presentation.equalizer.filter.fir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public abstract class FIRFilter extends Filter {
    public FIRFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade, PlotAxisType.MAGNITUDE);
    }
}
