/*
 * Reads an LTC time in seconds from a received message under its single property and labels it in
 * hours, minutes and seconds. It then turns that time into an LTCMatchingRule that fires at that
 * exact second.
 */
package pro.alvetro.directout.triggers.ltc;

import java.util.Map;

import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.directout.triggers.DeviceMessage;

public class LTCMessage extends DeviceMessage {

    public LTCMessage(Map<String, Object> message, InternalManager manager, String ltc){
        super(message, manager, ltc);
    }

    @Override
    protected void parseProperties() {
        usedProperty = allProperties[0];
        // The value must be an Integer; a missing key leaves null, which throws
        // NullPointerException at the first arithmetic step.
        Integer totalSeconds = (Integer) message.get(usedProperty);
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        int hours = (totalSeconds / 3600);
        description = "Hour: "+hours+" "+"Minute: "+minutes+" "+"Seconds: "+seconds;
        propertyValueMap.put(usedProperty, totalSeconds);
    }

    @Override
    public String getTriggerDescription() {
        return description;
    }

    @Override
    public LTCMatchingRule generateMatchingRule(String triggerType, String triggerName) {
        // Passing propertyValueMap hands the rule the same seconds value, so the rule and the
        // message show the same description.
        LTCMatchingRule rule = new LTCMatchingRule(triggerType, triggerName, usedProperty);
        rule.matchDeviceProperties(propertyValueMap);
        return rule;
    }

}
