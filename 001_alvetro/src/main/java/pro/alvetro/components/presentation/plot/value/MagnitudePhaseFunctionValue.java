/*
 * One point keyed by frequency, with both magnitude and phase entries, so it can feed the
 * magnitude and phase axes alike.
 */
package pro.alvetro.components.presentation.plot.value;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class MagnitudePhaseFunctionValue extends FunctionValue {

    public MagnitudePhaseFunctionValue(double frequency, double magnitude, double phase) {
        super(PlotAxisType.FREQUENCY, frequency);
        put(PlotAxisType.MAGNITUDE, magnitude);
        put(PlotAxisType.PHASE, phase);
    }
}
