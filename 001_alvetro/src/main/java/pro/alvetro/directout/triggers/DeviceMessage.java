package pro.alvetro.directout.triggers;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.internal.InternalManager;

/**
 * Class that represents the trigger received from the device.
 * It contains the instructions to configure the trigger according to the properties that implementations must define in order to determine if a trigger is received or not
 */
public abstract class DeviceMessage extends ReceivedMessage<Map<String, Object>> {

	protected final String[] allProperties;
	protected String description;
	protected Map<String, Object> propertyValueMap = new HashMap<>();
	protected String usedProperty;

	public DeviceMessage(Map<String, Object> message, InternalManager internalManager, String... allProperties) {
		super(message, internalManager);
		// This assignment must come before parseProperties, which runs inside this constructor.
		// Fields a subclass initialises in its own declarations are not yet set at that point.
		this.allProperties = allProperties;
		parseProperties();
	}

	/**
	 * Parse the properties that will compose the trigger
	 */
	protected abstract void parseProperties();

	/**
	 * Return a Map with all the trigger's values that was previously extracted during the message parsing
	 *
	 * @return a Map with all the trigger's values that was previously extracted during the message parsing
	 */
	@Override
	public Map<String, Object> getMessage() {
		// Returns the parsed values rather than the raw message given to the constructor.
		return propertyValueMap;
	}

	/**
	 * Return the trigger description
	 *
	 * @return the trigger description
	 */
	public String getTriggerDescription() {
		return description;
	}

	@Override
	public abstract DeviceMatchingRule generateMatchingRule(String triggerType, String name);

	@Override
	public boolean equals(Object obj) {
		// Two messages are equal when their descriptions are equal, whatever their subclass or
		// values. A null description on this object throws NullPointerException.
		if (!(obj instanceof DeviceMessage)) {
			return false;
		}
		return getTriggerDescription().equals(((DeviceMessage) obj).getTriggerDescription());
	}

}
