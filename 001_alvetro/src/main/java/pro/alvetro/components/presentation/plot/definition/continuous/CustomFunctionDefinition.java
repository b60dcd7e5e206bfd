package pro.alvetro.components.presentation.plot.definition.continuous;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/**
 * Abstract ContinuousFunctionDefinition that only forwards its axis types, leaving valueAt for
 * subclasses such as ConstantFunctionDefinition.
 */
public abstract class CustomFunctionDefinition extends ContinuousFunctionDefinition {

    public CustomFunctionDefinition(PlotAxisType abscissaType, PlotAxisType... ordinateTypes) {
        super(abscissaType, ordinateTypes);
    }
}
