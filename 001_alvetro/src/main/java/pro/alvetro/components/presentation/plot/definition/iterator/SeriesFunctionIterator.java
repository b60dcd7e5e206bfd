package pro.alvetro.components.presentation.plot.definition.iterator;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.FunctionData;
import pro.alvetro.components.presentation.plot.definition.series.SeriesFunctionDefinition;
import pro.alvetro.components.presentation.plot.value.FunctionValue;

/**
 * Iterator for a series function.
 */
public class SeriesFunctionIterator extends FunctionDefinitionIterator<SeriesFunctionDefinition> {

    /**
     * Function data.
     */
    private final FunctionData functionData;

    /**
     * Current index in function data.
     */
    private int currentIdx;

    /**
     * Last index in function data.
     */
    private final int endIdx;

    /**
     * Ordinate axis type.
     */
    private final PlotAxisType ordinateType;

    /**
     * Constructor.
     *
     * @param functionDefinition {@link SeriesFunctionDefinition}.
     * @param plot               {@link Plot}.
     * @param abscissaType       abscissa axis type.
     * @param ordinateType       ordinate axis type.
     */
    public SeriesFunctionIterator(SeriesFunctionDefinition functionDefinition, Plot plot, PlotAxisType abscissaType,
                                  PlotAxisType ordinateType) {
        super(functionDefinition, plot, abscissaType);

        functionData = functionDefinition.getData();
        this.ordinateType = ordinateType;

        var abscissaAxis = plot.getAxis(abscissaType);
        // The index range is fixed here from the effective abscissa range. Both scans treat the x
        // values as sorted ascending.
        currentIdx = getStartIndex(abscissaAxis);
        endIdx = getEndIndex(abscissaAxis);
    }

    /**
     * Get starting index in the function data.
     *
     * @param abscissaAxis {@link PlotAxis}.
     * @return starting index in function data.
     */
    private int getStartIndex(PlotAxis abscissaAxis) {
        var startValue = abscissaAxis.getEffectiveStartValue();
        var xValues = functionData.getXValues();
        for (var i = 0; i < xValues.length; ++i) {
            if (xValues[i] >= startValue) {
                return i;
            }
        }

        // When no x value reaches the start value, iteration begins at index 0. For x values 1, 2,
        // 3, 4 and a range of 1.5 to 3.5, the indices are 1 to 2.
        return 0;
    }

    /**
     * Get ending index in the function data.
     *
     * @param abscissaAxis {@link PlotAxis}.
     * @return ending index in function data.
     */
    private int getEndIndex(PlotAxis abscissaAxis) {
        var endValue = abscissaAxis.getEffectiveEndValue();
        var xValues = functionData.getXValues();
        for (var i = xValues.length - 1; i >= 0; --i) {
            if (xValues[i] <= endValue) {
                return i;
            }
        }

        // When no x value is at or below the end value, the last index is used. Empty data gives
        // -1, so hasNext() is false at once.
        return xValues.length - 1;
    }

    @Override
    public boolean hasNext() {
        return currentIdx <= endIdx;
    }

    @Override
    public FunctionValue next() {
        var x = functionData.getXValues()[currentIdx];
        // y values are read at the same index, so they must be at least as long as the x values.
        var y = functionData.getYValues()[currentIdx];

        var value = new FunctionValue(abscissaType, x);
        value.put(ordinateType, y);

        ++currentIdx;

        return value;
    }
}
