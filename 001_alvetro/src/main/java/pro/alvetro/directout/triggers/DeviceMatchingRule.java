package pro.alvetro.directout.triggers;

import java.util.Map;

import pro.alvetro.components.trigger.data.MatchingRule;

/**
 * Class implementing every matching rule of a device's trigger
 *
 * @param <T> the object type of the value that will be held for the matching
 */
public abstract class DeviceMatchingRule<T> extends MatchingRule<Map<String, Object>> {

	/**
	 * matchingValue and description stay null until a subclass assigns them. The getters return
	 * them as they are.
	 */
	protected T matchingValue;
	protected final String propertyName;
	protected String description;

	/**
	 * propertyName is fixed at construction and names the device property the rule watches.
	 */
	public DeviceMatchingRule(String triggerType, String name, String propertyName) {
		super(triggerType, name);
		this.propertyName = propertyName;
	}

	/**
	 * The implementation logic to set the properties of the device involved for the matching.
	 *
	 * @param properties the properties of the device
	 */
	public abstract void matchDeviceProperties(Map<String, Object> properties);

	/**
	 * Returns the name of the property under scope
	 *
	 * @return the name of the property
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * Returns the description of the trigger
	 *
	 * @return the description of the trigger
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the value that will be matched
	 *
	 * @return the value that will be matched
	 */
	public T getMatchingValue() {
		return matchingValue;
	}

}
