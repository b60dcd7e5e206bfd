/*
 * Wraps a received GPI message that may carry either of two properties and turns it into a
 * GPIMatchingRule. parseProperties picks the input the message is about, and generateMatchingRule
 * reuses that choice and the level stored with it.
 */
package pro.alvetro.directout.triggers.gpi;

import java.util.Map;

import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.directout.triggers.DeviceMessage;

public class GPIMessage extends DeviceMessage {

    public GPIMessage(Map<String, Object> message, InternalManager manager, String gpi1, String gpi2){
        super(message, manager, gpi1, gpi2);
    }

    @Override
    protected void parseProperties() {
        String gpi1 = allProperties[0];
        String gpi2 = allProperties[1];
        // gpi1 wins when present; otherwise gpi2 is chosen even if it is absent, and whatever get
        // returns for it is stored.
        if (message.containsKey(gpi1)){
            description = "GPI1";
            usedProperty = gpi1;
            propertyValueMap.put(gpi1, message.get(gpi1));
        } else {
            usedProperty = gpi2;
            description = "GPI2";
            propertyValueMap.put(gpi2, message.get(gpi2));
        }
    }

    @Override
    public String getTriggerDescription() {
        return description;
    }

    @Override
    public GPIMatchingRule generateMatchingRule(String triggerType, String triggerName) {
        // This relies on parseProperties having set usedProperty and propertyValueMap, so the rule
        // waits for the level this message carried.
        GPIMatchingRule gpiMatchingRule = new GPIMatchingRule(triggerType, triggerName, usedProperty);
        gpiMatchingRule.matchDeviceProperties(propertyValueMap);
        return gpiMatchingRule;
    }

}
