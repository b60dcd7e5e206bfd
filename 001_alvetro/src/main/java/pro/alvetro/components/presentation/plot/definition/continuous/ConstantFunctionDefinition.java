/*
 * Continuous definition over FREQUENCY and MAGNITUDE whose value at any abscissa is a newly built
 * magnitude of 0.0.
 */
package pro.alvetro.components.presentation.plot.definition.continuous;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudeFunctionValue;

/**
 * Constant zero magnitude over frequency.
 */
@SuppressWarnings("Duplicates")
public class ConstantFunctionDefinition extends CustomFunctionDefinition {

    public ConstantFunctionDefinition() {
        super(PlotAxisType.FREQUENCY, PlotAxisType.MAGNITUDE);
    }

    @Override
    public FunctionValue valueAt(double abscissaValue) {
        // Data in the inherited data property is never read here, so calling setData does not
        // change the returned values.
        return new MagnitudeFunctionValue(abscissaValue, 0.0);
    }

}
