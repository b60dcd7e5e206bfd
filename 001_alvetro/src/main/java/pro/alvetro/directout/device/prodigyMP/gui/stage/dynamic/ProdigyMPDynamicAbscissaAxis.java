package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/**
 * Dinamiğin yatay eksenini ayarlamak için kullandığımız sınıftır.
 * Minimum değer -80.0, maksimum değer ise 0.0'dır.
 *
 */
public class ProdigyMPDynamicAbscissaAxis extends LinearPlotAxis {
    public ProdigyMPDynamicAbscissaAxis() {
        // min/max db values on the axis
        super(PlotAxisType.LINEAR_ABSCISSA, -80.0, 0.0);
        // Small ticks fall every 10 and labels every 20 across the -80..0 range.
        setSmallTicks(new double[]{-80.0, -70.0, -60.0, -50.0, -40.0, -30.0, -20.0, -10.0, 0.0});
        setLabels(new double[]{-80.0, -60.0, -40.0, -20.0, 0.0});

        // ask to draw small ticks
        setShowSmallTicks(true);

        // don't highlight the label lines
        setHighlightLabelsLines(false);

        // shift the labels vertically
        setLabelsYOffset(-2.0);

        // signed values, zero shown as 0dB
        setLabelsFormatter(d -> {
            // Zero prints as "0dB" instead of "+0"; other labels keep their sign, so -40 prints as
            // "-40".
            if (d.intValue() == 0) return "0dB";
            return String.format("%+d", d.intValue());
        });
    }
}
