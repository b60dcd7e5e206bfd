/*
 * Combines several function definitions, one per ordinate axis type, behind a single
 * FunctionDefinition. Each member is kept in an EnumMap under its ordinate type and gets this
 * group as its observer, so a change in any member calls update on the group, which schedules
 * notification of the group's own observers. Setting data and iterating points are routed to the
 * member registered for the requested ordinate type.
 */
package pro.alvetro.components.presentation.plot.definition;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.value.FunctionValue;

public class FunctionDefinitionGroup extends FunctionDefinition implements FunctionDefinitionObserver {

    //store value axes with relevant functions
    private final Map<PlotAxisType, FunctionDefinition> functionsMap;

    public FunctionDefinitionGroup(PlotAxisType abscissaAxisType, FunctionDefinition... functionDefinitions) {
        // The superclass receives the ordinate types of all members before the map exists, because
        // the super call must come first.
        super(abscissaAxisType, Arrays.stream(functionDefinitions).map(FunctionDefinition::getOrdinateType).toArray(PlotAxisType[]::new));
        functionsMap = new EnumMap<>(PlotAxisType.class);
        for (FunctionDefinition functionDefinition : functionDefinitions) {
            addFunctionDefinition(functionDefinition);
        }
    }

    public void addFunctionDefinition(FunctionDefinition functionDefinition) {
        addFunctionDefinition(functionDefinition.getOrdinateType(), functionDefinition);
    }

    public void addFunctionDefinition(PlotAxisType ordinateType, FunctionDefinition functionDefinition) {
        // A second definition for the same ordinate type replaces the first in the map, while the
        // first still keeps this group as an observer.
        functionsMap.put(ordinateType, functionDefinition);
        // addObserver calls functionChanged at once, so every added member immediately triggers
        // update on the group.
        functionDefinition.addObserver(this);
    }

    public void setData(PlotAxisType ordinateType, FunctionData data) {
        // If no member was added for this type, get returns null and the call throws
        // NullPointerException.
        functionsMap.get(ordinateType).setData(data);
    }

    @Override
    @Deprecated
    public void setData(FunctionData data) {
        // Data must go to one member chosen by ordinate type, so the single-argument setter always
        // throws.
        throw new UnsupportedOperationException("Use other set data!");
    }

    @Override
    public Iterator<FunctionValue> pointsIterator(Plot plot, PlotAxisType ordinateAxisOrdinate) {
        return this.functionsMap.get(ordinateAxisOrdinate).pointsIterator(plot, ordinateAxisOrdinate);
    }

    @Override
    public void functionChanged() {
        update();
    }

}
