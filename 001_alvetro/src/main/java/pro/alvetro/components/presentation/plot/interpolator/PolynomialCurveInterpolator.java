/*
 * Binds CurveInterpolator to Commons Math's SplineInterpolator, so points are joined by piecewise
 * cubic polynomials rather than straight lines; both constructors just forward, with or without
 * min and max limits.
 */
package pro.alvetro.components.presentation.plot.interpolator;

import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;

public class PolynomialCurveInterpolator extends CurveInterpolator {

    public PolynomialCurveInterpolator(double outOfRangeValue, boolean logarithmic) {
        super(new SplineInterpolator(), outOfRangeValue, logarithmic);
    }

    public PolynomialCurveInterpolator(double outOfRangeValue, boolean logarithmic, double min, double max) {
        super(new SplineInterpolator(), outOfRangeValue, logarithmic, min, max);
    }
}
