/*
 * Continuous definition that answers valueAt through a CurveInterpolator fed from its
 * FunctionData. When the data property is invalidated, the new x and y arrays go to the
 * interpolator and observers are scheduled for notification through update.
 */
package pro.alvetro.components.presentation.plot.definition.continuous;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.FunctionData;
import pro.alvetro.components.presentation.plot.interpolator.CurveInterpolator;
import pro.alvetro.components.presentation.plot.value.FunctionValue;

/**
 * Function definition whose values are interpolated from its data points.
 */
public abstract class InterpolatedFunctionDefinition extends ContinuousFunctionDefinition {

    private final CurveInterpolator interpolator;

    public InterpolatedFunctionDefinition(CurveInterpolator interpolator, PlotAxisType abscissaType, PlotAxisType ordinateType) {
        super(abscissaType, ordinateType);
        this.interpolator = interpolator;
    }

    @Override
    public FunctionValue valueAt(double abscissaValue) {
        // The result is keyed by the abscissa type and carries the interpolated ordinate under the
        // single ordinate type given to the constructor.
        FunctionValue functionValue = new FunctionValue(getAbscissaType(), abscissaValue);
        functionValue.put(getOrdinateType(), interpolator.valueAt(abscissaValue));
        return functionValue;
    }

    @Override
    protected void onFunctionDataChanged() {
        FunctionData data = getData();
        // Points are set synchronously before update schedules notification, so observers called
        // later already see the new points; the empty initial data does not invalidate, so nothing
        // reaches the interpolator until setData is called.
        interpolator.setPoints(data.getXValues(), data.getYValues());
        //let know, that data has been updated
        update();
    }

}
