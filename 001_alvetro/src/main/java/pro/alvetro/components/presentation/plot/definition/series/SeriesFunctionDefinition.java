package pro.alvetro.components.presentation.plot.definition.series;

import java.util.Iterator;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.FunctionData;
import pro.alvetro.components.presentation.plot.definition.FunctionDefinition;
import pro.alvetro.components.presentation.plot.definition.iterator.SeriesFunctionIterator;
import pro.alvetro.components.presentation.plot.value.FunctionValue;

/**
 * Function definition containing explicit data.
 */
public class SeriesFunctionDefinition extends FunctionDefinition {

    /**
     * Constructor.
     *
     * @param abscissaType abscissa axis type.
     * @param ordinateType ordinate axis type.
     */
    public SeriesFunctionDefinition(PlotAxisType abscissaType, PlotAxisType ordinateType) {
        super(abscissaType, ordinateType);
    }

    /**
     * Constructor with data.
     *
     * @param abscissaType abscissa axis type.
     * @param ordinateType ordinate axis type.
     * @param functionData {@link FunctionData}.
     */
    public SeriesFunctionDefinition(PlotAxisType abscissaType, PlotAxisType ordinateType, FunctionData functionData) {
        this(abscissaType, ordinateType);

        // Call setter to make sure update() will be run
        setData(functionData);
    }

    @Override
    protected void onFunctionDataChanged() {
        getData();

        // update() runs here on each data change notification.
        update();
    }

    @Override
    public Iterator<FunctionValue> pointsIterator(Plot plot, PlotAxisType ordinateAxisType) {
        // Each call builds a fresh iterator, so its index range follows the abscissa axis at call
        // time. The ordinate type passed in is used, not this definition's own.
        return new SeriesFunctionIterator(this, plot, getAbscissaType(), ordinateAxisType);
    }
}
