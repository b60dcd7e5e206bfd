package pro.alvetro.components.presentation.plot.definition;

/**
 * Single callback that FunctionDefinition calls when its function has changed.
 */
public interface FunctionDefinitionObserver {

    void functionChanged();

}
