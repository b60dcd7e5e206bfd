package pro.alvetro.components.presentation.measurement.axis;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/**
 * Time axis of the live impulse response, in milliseconds around the measured delay. The impulse is
 * trimmed to 20 ms either side of the delay, so the axis spans -20 to +20.
 */
public class LirMillisecondAxis extends LinearPlotAxis {

    public LirMillisecondAxis() {
        super(PlotAxisType.OFFSET, -20D, 20D);
        // Zero is special-cased because "%+d" would print "+0".
        setLabelsFormatter(value -> value.intValue() == 0 ? "0"
                : String.format("%+d", value.intValue()));
        // Minor ticks every 5 ms, labels every 10 ms.
        setSmallTicks(-20D, -15D, -10D, -5D, 0D, 5D, 10D, 15D, 20D);
        setLabels(-20D, -10D, 0D, 10D, 20D);
        setShowLabelsLines(false);
    }

}
