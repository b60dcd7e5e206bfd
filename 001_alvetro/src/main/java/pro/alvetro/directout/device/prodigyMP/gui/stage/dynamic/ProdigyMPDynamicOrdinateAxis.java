/*
 * Vertical level axis from -80 dB to 0 dB, with a small tick every 10 dB and a label every 20 dB.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import pro.alvetro.components.presentation.plot.axis.LinearPlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class ProdigyMPDynamicOrdinateAxis extends LinearPlotAxis {

    public ProdigyMPDynamicOrdinateAxis()
    {
        super(PlotAxisType.LINEAR_ORDINATE, -80D, 0D);
        setSmallTicks(new double[]{-80D, -70D, -60D, -50D, -40D, -30D, -20D, -10D, 0D});
        setLabels(new double[]{-80D, -60D, -40D, -20D, 0D});
        setShowSmallTicks(true);
        setHighlightLabelsLines(false);
        setLabelsXOffset(-2D);
        // Zero shows as "0dB", and other values show as signed integers, so -40.0 becomes "-40".
        setLabelsFormatter(value -> {
            if(value.intValue() == 0)
            {
                return "0dB";
            }
            return String.format("%+d",value.intValue());
        });
    }


}
