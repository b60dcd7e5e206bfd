/*
 * Wraps one received EARS message keyed by a single property name. parseProperties reads the state
 * under that name, labels 1 and 2 as transitions to MAIN or BACKUP, and stores the value in
 * propertyValueMap. generateMatchingRule then builds a rule primed from that map, so the rule
 * fires on a later change to the same state.
 */
package pro.alvetro.directout.device.exbox.triggers.ears;

import java.util.Map;

import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.directout.triggers.DeviceMatchingRule;
import pro.alvetro.directout.triggers.DeviceMessage;

public class EARSMessage extends DeviceMessage {
    public EARSMessage(Map<String, Object> message, InternalManager manager, String earsProperties) {
        super(message, manager, new String[]{earsProperties});
    }

    @Override
    public DeviceMatchingRule generateMatchingRule(String triggerType, String name) {
        EARSMatchingRule earsMatchingRule = new EARSMatchingRule(triggerType, name, usedProperty);
        earsMatchingRule.matchDeviceProperties(propertyValueMap);
        return earsMatchingRule;
    }

    protected void parseProperties() {

        usedProperty = allProperties[0];

        Integer earsState = (Integer) message.get(usedProperty);
        if (earsState == 1)
            description = "EARS: "+"Any State -> MAIN";
        if (earsState == 2)
            description = "EARS: "+"Any State -> BACKUP";

        propertyValueMap.put(usedProperty, earsState);
    }
}
