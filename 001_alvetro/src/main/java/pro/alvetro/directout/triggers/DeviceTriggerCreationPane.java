package pro.alvetro.directout.triggers;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.internal.BasicInternalPane;

/**
 * BasicInternalPane that provides the basic features to manage a Trigger of the device
 */
public abstract class DeviceTriggerCreationPane extends BasicInternalPane<Map<String, Object>> {

	protected final String[] triggerProperties;

	/**
	 * triggerProperties lists the keys gathered from the pane when a rule is generated.
	 */
	public DeviceTriggerCreationPane(String simpleLayoutName, String... triggerProperties) {
		super(simpleLayoutName);
		this.triggerProperties = triggerProperties;
	}

	@Override
	public final MatchingRule<Map<String, Object>> generateMatchingRule(String triggerType, String name) {
		// Builds the rule from the pane's current input. Each configured property gets its
		// computed value, and the rule reads them from that map. Being final, the method is
		// customised only through createMatchingRule and computePropertyValue.
		DeviceMatchingRule matchingRule = createMatchingRule(triggerType, name);
		Map<String, Object> dummy = new HashMap<>();
		for (String property : triggerProperties) {
			dummy.put(property, computePropertyValue(property));
		}
		matchingRule.matchDeviceProperties(dummy);
		return matchingRule;
	}

	/**
	 * Create a new DeviceMatchingRule related to the trigger
	 *
	 * @param triggerType the trigger type
	 * @param name the trigger name
 	 * @return a new DeviceMatchingRule
	 */
	protected abstract DeviceMatchingRule createMatchingRule(String triggerType, String name);

	/**
	 * Compute the value related to the property name
	 *
	 * @param property the computing property
	 * @return the object representing the property value
	 */
	protected abstract Object computePropertyValue(String property);

}
