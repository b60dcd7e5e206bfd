/*
 * Linear LIR axis from -0.4 to 0.4, ticked every 0.1 and labelled every 0.2 in hundredths.
 */
package pro.alvetro.components.presentation.measurement.axis;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class LirLinAxis extends LinearPlotAxis {

    public LirLinAxis() {
        super(PlotAxisType.LIR, -0.4D, 0.4D);
        // Zero is special-cased because %+d would print +0; other values are scaled by 100 and
        // truncated, so -0.4 shows as -40.
        setLabelsFormatter(value -> value.doubleValue() == 0 ? "0"
                : String.format("%+d", (int)(value.doubleValue()*100)));
        setSmallTicks(-0.4D, -0.3D, -0.2D, -0.1D, 0D, 0.1D, 0.2D, 0.3D, 0.4D);
        setLabels(-0.4D, -0.2D, 0D, 0.2D, 0.4D);
        setShowLabelsLines(false);
    }

}
