/*
 * Linear COHERENCE axis spanning -1 to 1 with fixed label values.
 */
package pro.alvetro.components.presentation.measurement.axis;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/** Коэффициент когерентности от -1 до 1 */
public class CoherenceAxis extends LinearPlotAxis {

    public CoherenceAxis() {
        super(PlotAxisType.COHERENCE, -1D, 1D);
        // intValue truncates toward zero before signed formatting, so 0.5 prints as +0 and -12.0
        // as -12.
        setLabelsFormatter(value -> String.format("%+d", value.intValue()));
        setLabels(-96D, -84D, -72D, -60D, -48D, -36D, -24D, -12D, 0D);
    }

}
