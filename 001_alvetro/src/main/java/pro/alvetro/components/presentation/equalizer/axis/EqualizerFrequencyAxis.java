package pro.alvetro.components.presentation.equalizer.axis;

import pro.alvetro.components.presentation.plot.axis.LogarithmicPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/**
 * The frequency axis for the equalizer presentation.
 */
public class EqualizerFrequencyAxis extends LogarithmicPlotAxis {

    /**
     * Creates a new instance of frequency axis for the equalizer.
     */
    public EqualizerFrequencyAxis() {
        // The logarithmic axis runs from 10 Hz to 32 kHz.
        super(PlotAxisType.FREQUENCY, 10, 32e3);
        setLabels(10,20,31,62,125,250,500,1000,2000,4000,8000,16e3,32e3);
        setShowLabelsLines(false);
        setLabelsFormatter(value -> {
            int freq = value.intValue();
            // Values from 1000 up print in whole kilohertz by integer division, e.g. 16000 gives
            // "16k"; 31 and 62 print unchanged.
            if (freq >= 1e3) {
                return String.format("%dk", freq / 1000);
            }

            return String.format("%d", freq);
        });
    }
}
