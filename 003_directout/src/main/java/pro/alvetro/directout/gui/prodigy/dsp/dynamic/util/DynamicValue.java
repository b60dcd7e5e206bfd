/*
 * A plot point for a dynamics curve, placing the input value on the linear abscissa and the output
 * value on the linear ordinate.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.util;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.value.FunctionValue;

public class DynamicValue extends FunctionValue {
	public DynamicValue(double inputValue, double outputValue) {
		super(PlotAxisType.LINEAR_ABSCISSA, inputValue);
		put(PlotAxisType.LINEAR_ORDINATE, outputValue);
	}
}
