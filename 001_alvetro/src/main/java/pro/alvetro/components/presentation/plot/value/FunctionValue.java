/*
 * A map from axis type to value for one plotted point, created with its abscissa entry; subclasses
 * add the ordinate entries.
 */
package pro.alvetro.components.presentation.plot.value;

import java.util.EnumMap;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class FunctionValue extends EnumMap<PlotAxisType, Double> {

    public FunctionValue(PlotAxisType abscissaType, double abscissaValue) {
        super(PlotAxisType.class);
        put(abscissaType, abscissaValue);
    }
}
