package pro.alvetro.directout.device.exbox.triggers.ears;

import java.util.Map;

import pro.alvetro.directout.triggers.DeviceMatchingRule;

/**
 * This class represents the matching behaviour of a "EARS from EXBOX" trigger.
 * It waits and look for an input EARS command.
 */
public class EARSMatchingRule extends DeviceMatchingRule<Integer> {

	public static final String EARS_PROPERTY = "earsProperty";
	public static final String EARS_VALUE = "earsValue";
	/**
	 * The last received EARS value.
	 */
	private int oldEarsValue;



	public EARSMatchingRule(String triggerType, String name, String earsProperty) {
		super(triggerType, name, earsProperty);
	}

	@Override
	public boolean match(Map<String, Object> fieldsToMatch) {
		// Messages without the watched property never match, and they leave oldEarsValue
		// unchanged.
		if (!fieldsToMatch.containsKey(propertyName))
			return false;

		// matches only when the value changes to the expected one
		int newValue = (int) fieldsToMatch.get(propertyName);
		// Matches only on a change: with expected 2, inputs 1, 2, 2 match once. oldEarsValue
		// starts at 0, so a first 2 matches.
		boolean result = newValue != oldEarsValue && newValue == matchingValue;
		oldEarsValue = newValue;
		return result;
	}

	@Override
	public void matchDeviceProperties(Map<String, Object> fieldsToMatch) {
		// Only 1 and 2 set a description. Any other value keeps the previous one.
		matchingValue = (int) fieldsToMatch.get(propertyName);
		if (matchingValue == 1)
			description = "EARS: "+"Any State -> MAIN";
		if (matchingValue == 2)
			description = "EARS: "+"Any State -> BACKUP";

	}

}
