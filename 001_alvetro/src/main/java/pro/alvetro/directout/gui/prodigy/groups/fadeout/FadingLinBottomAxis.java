/*
 * Horizontal axis of normalized fade time from 0 to 1, with small ticks at each quarter, matching
 * the curves' 0 to 1 input.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class FadingLinBottomAxis extends LinearPlotAxis {

    public FadingLinBottomAxis(PlotAxisType type) {
        super(type, 0.0, 1.0);
        setSmallTicks(0.0, 0.25, 0.5, 0.75, 1.0);
        setShowLabelsLines(false);
    }
}
