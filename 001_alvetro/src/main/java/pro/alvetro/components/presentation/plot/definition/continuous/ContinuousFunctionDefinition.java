package pro.alvetro.components.presentation.plot.definition.continuous;

import java.util.Iterator;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.FunctionDefinition;
import pro.alvetro.components.presentation.plot.definition.iterator.ContinuousFunctionIterator;
import pro.alvetro.components.presentation.plot.value.FunctionValue;

/**
 * Function definition with ability to supply values dynamically.
 * <p>
 * Values can be iterated for drawing on a plot, or obtained one by one by their abscissa.
 */
public abstract class ContinuousFunctionDefinition extends FunctionDefinition {

    /**
     * Values come from valueAt rather than directly from the stored data arrays.
     */
    public ContinuousFunctionDefinition(PlotAxisType abscissaType, PlotAxisType... ordinateTypes) {
        super(abscissaType, ordinateTypes);
    }

    /**
     * @param abscissaValue abscissa to evaluate the function at.
     * @return function value at the given abscissa.
     * @implSpec subsequent implementations are to obtain/evaluate value by its abscissa.
     */
    public abstract FunctionValue valueAt(double abscissaValue);


    @Override
    public Iterator<FunctionValue> pointsIterator(Plot plot, PlotAxisType ordinateAxisType) {
        // The requested ordinate type is not passed on. The iterator gets only this definition,
        // the plot and this definition's abscissa type.
        return new ContinuousFunctionIterator(this, plot, getAbscissaType());
    }

}
