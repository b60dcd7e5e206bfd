/*
 * Matches a PSU state change into one group of states held in a Pair. The rule fires when a new
 * reading belongs to the group and differs from the previous reading, which it keeps between
 * calls. The description names PSU1 or PSU2 and the target state.
 */
package pro.alvetro.directout.triggers.psu;

import java.util.Map;

import pro.alvetro.directout.triggers.DeviceMatchingRule;
import pro.alvetro.domain.utils.Pair;

public class PSUMatchingRule extends DeviceMatchingRule<Pair<Integer, Integer>> {

    /**
     * Previous reading seen by match; it starts at 0, so a first reading of 0 does not fire.
     */
    private int lastValue;
    public static final String PSU_PROPERTY = "psuProperty";
    public static final String PSU_VALUE = "psuValue";

    public PSUMatchingRule(String triggerType, String name, String psuProperty) {
        super(triggerType, name, psuProperty);
    }

    @Override
    public void matchDeviceProperties(Map<String, Object> fieldsToMatch){
        matchingValue = (Pair<Integer, Integer>) fieldsToMatch.get(this.propertyName);
        if (propertyName.contains("1")) description = "PSU1";
        else description = "PSU2";
        Integer key = matchingValue.getKey();
        // Keys 0 and 2 describe the OFF group, and any other key describes the ON group.
        if (key == 0 || key == 2) {
            description += ": Any State -> OFF";
        } else {
            description += ": Any State -> ON";
        }
    }

    @Override
    public boolean match(Map<String, Object> fieldsToMatch) {
        if (!fieldsToMatch.containsKey(this.propertyName)) return false;
        Integer newValue = (Integer) fieldsToMatch.get(this.propertyName);
        // Example for To OFF (0, 2): readings 1, 2, 2, 0 give false, true, false, true. The !=
        // against the int lastValue unboxes, so values are compared.
        boolean result = (newValue.equals(matchingValue.getVal()) || newValue.equals(matchingValue.getKey())) && (newValue != lastValue);
        lastValue = newValue;
        return result;
    }
}
