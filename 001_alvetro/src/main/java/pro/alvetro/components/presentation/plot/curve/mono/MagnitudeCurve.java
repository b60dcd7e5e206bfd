/*
 * MonoOrdinateCurve with FREQUENCY fixed as its abscissa and MAGNITUDE as its single ordinate
 * type.
 */
package pro.alvetro.components.presentation.plot.curve.mono;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class MagnitudeCurve extends MonoOrdinateCurve {

    public MagnitudeCurve() {
        super(PlotAxisType.FREQUENCY, PlotAxisType.MAGNITUDE);
    }

}
