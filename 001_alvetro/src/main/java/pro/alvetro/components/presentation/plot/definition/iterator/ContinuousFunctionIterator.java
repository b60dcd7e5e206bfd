package pro.alvetro.components.presentation.plot.definition.iterator;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.continuous.ContinuousFunctionDefinition;
import pro.alvetro.components.presentation.plot.value.FunctionValue;

/**
 * Iterator for a continuous function.
 */
public class ContinuousFunctionIterator extends FunctionDefinitionIterator<ContinuousFunctionDefinition> {

    /**
     * Iterating step in pixels.
     */
    private static final double PIXEL_STEP = 1;

    /**
     * Abscissa axis on the plot.
     */
    private final PlotAxis abscissaAxis;

    /**
     * Current coordinate (in pixels).
     */
    private double currentX;

    /**
     * Ending coordinate (in pixels).
     */
    private final double endX;

    /**
     * Constructor.
     *
     * @param functionDefinition {@link ContinuousFunctionDefinition}.
     * @param plot               {@link Plot}.
     * @param abscissaType       abscissa axis type.
     */
    public ContinuousFunctionIterator(ContinuousFunctionDefinition functionDefinition, Plot plot,
                                      PlotAxisType abscissaType) {
        super(functionDefinition, plot, abscissaType);

        abscissaAxis = plot.getAxis(abscissaType);
        // Pixel bounds are taken once from the effective axis range, so later axis changes do not
        // affect this iterator.
        currentX = plot.getXFromAxisValue(abscissaAxis, abscissaAxis.getEffectiveStartValue());
        endX = plot.getXFromAxisValue(abscissaAxis, abscissaAxis.getEffectiveEndValue());
    }

    @Override
    public boolean hasNext() {
        // The end is inclusive and steps are one pixel: start 10 and end 12 give samples at 10, 11
        // and 12. An end below the start gives none.
        return currentX <= endX;
    }

    @Override
    public FunctionValue next() {
        // next() does not check hasNext() and keeps stepping past endX.
        FunctionValue value = functionDefinition.valueAt(plot.getAxisValueFromX(abscissaAxis, currentX));
        currentX += PIXEL_STEP;
        return value;
    }
}
