package pro.alvetro.components.presentation.equalizer.axis;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/**
 * The phase axis for the equalizer presentation.
 */
public class EqualizerPhaseAxis extends LinearPlotAxis {

    /**
     * Creates a new instance of phase axis for the equalizer.
     */
    public EqualizerPhaseAxis() {
        // The axis spans -180 to 180 degrees, with labels every 45.
        super(PlotAxisType.PHASE, -180, 180);
        setLabels(- 180d, - 135d, - 90d, - 45d, 0d, 45d, 90d, 135d, 180d);
        setShowLabelsTicks(false);
        setShowLabelsLines(false);
        // Labels carry an explicit sign, e.g. 90 gives "+90" and -45 gives "-45"; zero is
        // formatted separately.
        setLabelsFormatter(value -> {
            int p = value.intValue();
            if (p == 0) {
                return "-0";
            }
            return String.format("%+d", p);
        });
        setLabelsXOffset(- 3);
        setLabelsYOffset(- .5);
    }
}
