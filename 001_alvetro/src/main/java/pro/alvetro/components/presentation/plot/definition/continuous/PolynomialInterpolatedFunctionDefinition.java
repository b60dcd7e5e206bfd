/*
 * Interpolated definition backed by its own PolynomialCurveInterpolator; each constructor forwards
 * the out-of-range value and logarithmic flag, and the longer constructor adds min and max.
 */
package pro.alvetro.components.presentation.plot.definition.continuous;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.interpolator.PolynomialCurveInterpolator;

public class PolynomialInterpolatedFunctionDefinition extends InterpolatedFunctionDefinition {

    public PolynomialInterpolatedFunctionDefinition(PlotAxisType abscissaType, PlotAxisType ordinateType,
                                                  double outOfRangeValue, boolean logarithmic) {
        // Each definition creates a separate interpolator instance, so the data of one definition
        // does not affect the values another one returns.
        super(new PolynomialCurveInterpolator(outOfRangeValue, logarithmic), abscissaType, ordinateType);
    }

    public PolynomialInterpolatedFunctionDefinition(PlotAxisType abscissaType, PlotAxisType ordinateType,
                                                  double outOfRangeValue, boolean logarithmic, double min, double max) {
        super(new PolynomialCurveInterpolator(outOfRangeValue, logarithmic, min, max), abscissaType, ordinateType);
    }

}
