/*
 * Fixes the BiOrdinateCurve axes as FREQUENCY for the abscissa, MAGNITUDE for the first ordinate
 * and PHASE for the second.
 */
package pro.alvetro.components.presentation.plot.curve.bi;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class MagnitudePhaseFunction extends BiOrdinateCurve {

    public MagnitudePhaseFunction() {
        super(PlotAxisType.FREQUENCY, PlotAxisType.MAGNITUDE, PlotAxisType.PHASE);
    }

}
