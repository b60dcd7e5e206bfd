/*
 * Linear SPECTRUM axis over -96 to 0 dB labelled every 12, with no small ticks set here.
 */
package pro.alvetro.components.presentation.measurement.axis;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/** Шкала для спектров от -96 до 0 дБ */
public class SpectrumAxis extends LinearPlotAxis {

    public SpectrumAxis() {
        super(PlotAxisType.SPECTRUM,-96D, 0D);
        // Zero is shown bare since %+d would give +0; -84.0 shows as -84.
        setLabelsFormatter(value -> value.intValue() == 0 ? "0"
                : String.format("%+d", value.intValue()));
        setLabels(-96D, -84D, -72D, -60D, -48D, -36D, -24D, -12D, 0D);
    }

}
