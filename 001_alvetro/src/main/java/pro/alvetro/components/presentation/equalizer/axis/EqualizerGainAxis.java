/*
 * Sets up a linear magnitude axis from -15 to 15, with hidden one-unit small ticks and labels
 * every 3 units that show an explicit sign, except at zero.
 */
package pro.alvetro.components.presentation.equalizer.axis;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/**
 * The gain axis for the equalizer presentation.
 */
public class EqualizerGainAxis extends LinearPlotAxis {

    /**
     * Creates a new instance of gain axis for the equalizer.
     */
    public EqualizerGainAxis() {
        super(PlotAxisType.MAGNITUDE, -15, 15);
        double[] smallTicks = new double[31];
        // Fills the 31 slots with -15 through 15 in steps of one, so j=0 gives -15 and j=30 gives
        // 15.
        for (double i = - 15d, j = 0; j < smallTicks.length; i++, j++) {
            smallTicks[(int) j] = i;
        }
        setSmallTicks(smallTicks);

        setLabels(-15d, -12d, -9d, -6d, -3d, 0d, 3d, 6d, 9d, 12d, 15d);
        setShowSmallTicks(false);
        setLabelsXOffset(- 2d);
        setLabelsFormatter(value -> {
            // Zero is special-cased because "%+d" would print "+0".
            if (value.intValue() == 0) {
                return "0";
            }

            return String.format("%+d", value.intValue());
        });
    }
}
