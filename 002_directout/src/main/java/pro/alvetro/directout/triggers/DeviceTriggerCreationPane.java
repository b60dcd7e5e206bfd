package pro.alvetro.directout.triggers;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.internal.BasicInternalPane;

/**
 * The device trigger creation pane, to be used as a superclass by
 * all device trigger creation panes.
 */
public abstract class DeviceTriggerCreationPane extends BasicInternalPane<Map<String, Object>> {

    /**
     * Kept in the order given; subclasses may read entries by position.
     */
    protected final String[] triggerProperties;

    /**
     * Create a new pane.
     * @param simpleLayoutName The FXML layout name, e.g. "create_option.fxml".
     * @param triggerProperties The trigger properties to capture.
     */
    public DeviceTriggerCreationPane(String simpleLayoutName, String... triggerProperties) {
        super(simpleLayoutName);
        this.triggerProperties = triggerProperties;
    }

    @Override
    public final MatchingRule<Map<String, Object>> generateMatchingRule(String triggerType, String name) {
        DeviceMatchingRule matchingRule = createMatchingRule(triggerType, name);
        Map<String, Object> dummy = new HashMap<>();
        for(String property : triggerProperties) {
            Object value = computePropertyValue(property);
            // Properties whose value is null are left out, so the map holds only set values; if
            // all are null the rule receives an empty map.
            if (value != null) {
                dummy.put(property, value);
            }
        }
        matchingRule.matchDeviceProperties(dummy);
        return matchingRule;
    }

    /**
     * Create the trigger type specific matching rule.
     * @param triggerType The type of the created trigger.
     * @param name The name of the created trigger
     * @return New trigger type specific matching rule
     */
    protected abstract DeviceMatchingRule createMatchingRule(String triggerType, String name);

    /**
     * Return the property value that should be captured from the pane.
     * The returned value may depend on the UI elements being set to a value.
     * @param propertyName The property name to get the value for.
     * @return The new property value.
     */
    protected abstract Object computePropertyValue(String propertyName);

}
