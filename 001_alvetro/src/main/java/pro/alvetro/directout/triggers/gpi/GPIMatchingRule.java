/*
 * Boolean matching rule for a GPI input. matchDeviceProperties fixes the level to wait for and a
 * GPI1 or GPI2 label, and match is then called with each incoming property map. In CMD mode the
 * rule keeps the previous level between calls so that it fires on a change. In BOOLEAN mode it
 * reports the current level.
 */
package pro.alvetro.directout.triggers.gpi;

import java.util.Map;

import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.directout.triggers.DeviceMatchingRule;

public class GPIMatchingRule extends DeviceMatchingRule<Boolean> {

    /**
     * Level seen on the previous CMD-mode call to match; it is null until the first such call.
     */
    private Boolean oldGPIValue;
    public static final String GPI_PROPERTY = "gpiProperty";
    public static final String GPI_VALUE = "gpiValue";

    public GPIMatchingRule(String triggerType, String name, String gpi) {
        super(triggerType, name, gpi);
    }

    @Override
    public void matchDeviceProperties(Map<String, Object> fieldsToMatch){
        matchingValue = (Boolean) fieldsToMatch.get(this.propertyName);
        // Any property name containing the character 1 is labelled GPI1, and every other name is
        // labelled GPI2.
        if (propertyName.contains("1")) description = "GPI1";
        else description = "GPI2";
    }

    @Override
    public boolean match(Map<String, Object> fieldsToMatch) {
        if (!fieldsToMatch.containsKey(this.propertyName)) return false;
        Boolean newGPIValue = (Boolean) fieldsToMatch.get(this.propertyName);
        if (triggerType.equals(TriggerType.CMD.getDescription())) {
            // The rule fires only when the new value is == matchingValue and != the previous
            // value, so a level held over several messages fires once; oldGPIValue is updated on
            // every CMD call.
            boolean result = (newGPIValue == matchingValue) && (newGPIValue != oldGPIValue);
            oldGPIValue = newGPIValue;
            return result;
        }
        if (triggerType.equals(TriggerType.BOOLEAN.getDescription())) {
           return newGPIValue;
        }
        return false;
    }

    /**
     * Flips triggerValue: 0 becomes 1 and any other value becomes 0, so calls starting from 0
     * return 1, 0, 1, and so on.
     */
    protected float computeValue() {
        if (triggerValue == 0) {
            triggerValue = 1;
        } else {
            triggerValue = 0;
        }
        return triggerValue;
    }

}
