/*
 * One point keyed by frequency on the abscissa, with magnitude as its only ordinate entry.
 */
package pro.alvetro.components.presentation.plot.value;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class MagnitudeFunctionValue extends FunctionValue {

    public MagnitudeFunctionValue(double frequency, double magnitude) {
        super(PlotAxisType.FREQUENCY, frequency);
        put(PlotAxisType.MAGNITUDE, magnitude);
    }
}
