/*
 * Sets the plot's vertical axis to a linear -80 to 0 dB range, with ticks every 10 and labels
 * every 20.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class ProdigyDynamicOrdinateAxis extends LinearPlotAxis {

    public ProdigyDynamicOrdinateAxis() {
        super(PlotAxisType.LINEAR_ORDINATE, -80.0, 0.0);

        setSmallTicks(new double[]{-80, -70, -60, -50, -40, -30, -20, -10, 0});
        setLabels(new double[]{-80, -60, -40, -20, 0});
        setShowSmallTicks(true);

        setHighlightLabelsLines(false);
        setLabelsXOffset(-2.0);

        // Labels drop fractions via intValue; zero reads "0dB" and the rest carry a sign, so -60
        // shows as "-60".
        setLabelsFormatter((Double aDouble) -> {
            if (aDouble.intValue() == 0) {
                return "0dB";
            } else {
                return String.format("%+d", aDouble.intValue());
            }
        });
    }

}
