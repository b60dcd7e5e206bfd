/*
 * Converts between axis values and 0..1 fractions by passing them through MathUtils.map between
 * the requested start..end and 0..1. It reads the current bounds on every call, so later changes
 * to them apply at once.
 */
package pro.alvetro.components.presentation.plot.axis;

import pro.alvetro.domain.utils.MathUtils;

public class LinearPlotAxis extends PlotAxis {

    public LinearPlotAxis(PlotAxisType type, double start, double end) {
        super(type, false, start, end);
    }

    @Override
    public double getPercentageFromValue(double value) {
        return MathUtils.map(value, getAxisStartValue(), getAxisEndValue(), 0, 1);
    }

    @Override
    public double getValueFromPercentage(double percent) {
        return MathUtils.map(percent, 0, 1, getAxisStartValue(), getAxisEndValue());
    }

}
