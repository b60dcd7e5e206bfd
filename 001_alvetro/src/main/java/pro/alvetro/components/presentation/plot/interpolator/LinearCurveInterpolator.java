/*
 * Binds CurveInterpolator to Commons Math's LinearInterpolator, so points are joined by straight
 * segments; both constructors just forward, with or without min and max limits.
 */
package pro.alvetro.components.presentation.plot.interpolator;

import org.apache.commons.math3.analysis.interpolation.LinearInterpolator;

public class LinearCurveInterpolator extends CurveInterpolator {

    public LinearCurveInterpolator(double outOfRangeValue, boolean logarithmic) {
        super(new LinearInterpolator(), outOfRangeValue, logarithmic);
    }

    public LinearCurveInterpolator(double outOfRangeValue, boolean logarithmic, double min, double max) {
        super(new LinearInterpolator(), outOfRangeValue, logarithmic, min, max);
    }
}
