/*
 * Converts axis values to 0..1 fractions after taking their base-10 logarithm, and back again by
 * raising 10 to the result. The logarithms of the requested bounds are cached and refreshed by
 * listeners.
 */
package pro.alvetro.components.presentation.plot.axis;

import javafx.beans.InvalidationListener;

import pro.alvetro.domain.utils.MathUtils;

public class LogarithmicPlotAxis extends PlotAxis {

    private double logStart;
    private double logEnd;

    public LogarithmicPlotAxis(PlotAxisType type, double start, double end) {
        super(type, true, start, end);
        logStart = StrictMath.log10(start);
        logEnd = StrictMath.log10(end);
        // These listeners keep the cached logarithms in step with later bound changes. Bounds and
        // values must be positive, since log10 of 0 is -Infinity and of a negative number is NaN.
        axisStartValueProperty().addListener((InvalidationListener) observable -> logStart = StrictMath.log10(getAxisStartValue()));
        axisEndValueProperty().addListener((InvalidationListener) observable -> logEnd = StrictMath.log10(getAxisEndValue()));
    }

    @Override
    public double getPercentageFromValue(double value) {
        return MathUtils.map(StrictMath.log10(value), logStart, logEnd, 0, 1);
    }

    @Override
    public double getValueFromPercentage(double percent) {
        // Maps the fraction into log space, then raises 10 to it, which undoes the log10 step in
        // getPercentageFromValue.
        return StrictMath.pow(10, MathUtils.map(percent, 0, 1, logStart, logEnd));
    }

}
