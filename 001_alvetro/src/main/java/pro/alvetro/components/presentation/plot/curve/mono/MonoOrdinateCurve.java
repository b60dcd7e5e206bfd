/*
 * Passes one abscissa type and one ordinate type to PlotCurve's two-argument constructor;
 * MagnitudeCurve and PhaseCurve extend it with fixed types.
 */
package pro.alvetro.components.presentation.plot.curve.mono;

import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class MonoOrdinateCurve extends PlotCurve {

    public MonoOrdinateCurve(PlotAxisType abscissaType, PlotAxisType ordinateType) {
        super(abscissaType, ordinateType);
    }

}
