/*
 * Linear LIR axis from -60 to 0 with ticks and labels every 12 and no label lines.
 */
package pro.alvetro.components.presentation.measurement.axis;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class LirLogAxis extends LinearPlotAxis {

    public LirLogAxis() {
        super(PlotAxisType.LIR, -60D, 0D);
        // Zero prints as 0 rather than +0; -48.0 prints as -48.
        setLabelsFormatter(value -> value.intValue() == 0 ? "0"
                : String.format("%+d", value.intValue()));
        setSmallTicks(-60D, -48D, -36D, -24D, -12D, 0D);
        setLabels(-60D, -48D, -36D, -24D, -12D, 0D);
        setShowLabelsLines(false);
    }

}
