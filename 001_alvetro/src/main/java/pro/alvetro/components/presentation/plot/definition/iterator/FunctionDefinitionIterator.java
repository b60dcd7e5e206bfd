package pro.alvetro.components.presentation.plot.definition.iterator;

import java.util.Iterator;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.FunctionDefinition;
import pro.alvetro.components.presentation.plot.value.FunctionValue;

/**
 * Base class for iterator through {@link FunctionDefinition}.
 *
 * @param <T> {@link FunctionDefinition} subclass.
 */
public abstract class FunctionDefinitionIterator<T extends FunctionDefinition> implements Iterator<FunctionValue> {

    /**
     * {@link FunctionDefinition}.
     */
    protected final T functionDefinition;

    /**
     * Plot.
     */
    protected final Plot plot;

    /**
     * Abscissa axis type.
     */
    protected final PlotAxisType abscissaType;

    /**
     * Constructor.
     *
     * @param functionDefinition {@link FunctionDefinition}.
     * @param plot               {@link Plot}.
     * @param abscissaType       abscissa axis type.
     */
    public FunctionDefinitionIterator(T functionDefinition, Plot plot, PlotAxisType abscissaType) {
        // Subclass constructors call this first, then read plot and abscissaType to fix their
        // bounds. remove() is not overridden, so it throws UnsupportedOperationException, as the
        // Iterator default does.
        this.functionDefinition = functionDefinition;
        this.plot = plot;
        this.abscissaType = abscissaType;
    }
}
