/*
 * Interpolated definition backed by its own LinearCurveInterpolator; both constructors hand the
 * out-of-range value and the logarithmic flag to that interpolator, and the second constructor
 * also passes min and max.
 */
package pro.alvetro.components.presentation.plot.definition.continuous;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.interpolator.LinearCurveInterpolator;

public class LinearInterpolatedFunctionDefinition extends InterpolatedFunctionDefinition {

    public LinearInterpolatedFunctionDefinition(PlotAxisType abscissaType, PlotAxisType ordinateTypes,
                                                double outOfRangeValue, boolean logarithmic) {
        // A new interpolator is built for each definition, so points set through one definition's
        // data never reach another definition.
        super(new LinearCurveInterpolator(outOfRangeValue, logarithmic), abscissaType, ordinateTypes);
    }

    public LinearInterpolatedFunctionDefinition(PlotAxisType abscissaType, PlotAxisType ordinateTypes,
                                                double outOfRangeValue, boolean logarithmic, double min, double max) {
        super(new LinearCurveInterpolator(outOfRangeValue, logarithmic, min, max), abscissaType, ordinateTypes);
    }

}
