/*
 * MonoOrdinateCurve with FREQUENCY fixed as its abscissa and PHASE as its single ordinate type.
 */
package pro.alvetro.components.presentation.plot.curve.mono;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class PhaseCurve extends MonoOrdinateCurve {

    public PhaseCurve() {
        super(PlotAxisType.FREQUENCY, PlotAxisType.PHASE);
    }

}
