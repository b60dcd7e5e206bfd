/*
 * Vertical gain axis from -12 to 0 dB, with ticks and labels every 3 dB.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class FadingLinLeftAxis extends LinearPlotAxis {

        public FadingLinLeftAxis(PlotAxisType type) {
            super(type, -12, 0);
            // Labels show only the integer part, so -9.0 prints as "-9".
            setLabelsFormatter(aDouble -> String.valueOf(aDouble.intValue()));
            setSmallTicks(-12.0, -9.0, -6.0, -3.0, 0.0);
            setLabels(-12.0, -9.0, -6.0, -3.0, 0.0);
            setShowLabelsLines(false);
        }
}
