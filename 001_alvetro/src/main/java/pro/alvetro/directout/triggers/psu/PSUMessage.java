package pro.alvetro.directout.triggers.psu;

import java.util.Map;

import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.directout.triggers.DeviceMessage;

public class PSUMessage extends DeviceMessage {

    public PSUMessage(Map<String, Object> message, InternalManager manager, String psu1, String psu2){
        super(message, manager, psu1, psu2);
    }

    /**
     * psu1 wins when both properties are present. Otherwise psu2 is read even if absent.
     */
    @Override
    protected void parseProperties(){
        String psu1Property = allProperties[0];
        String psu2Property = allProperties[1];
        Integer psuValue;
        if (message.containsKey(psu1Property)) {
            description = "PSU1";
            usedProperty = psu1Property;
            psuValue = (Integer) message.get(psu1Property);
            propertyValueMap.put(psu1Property, psuValue);
        } else {
            usedProperty = psu2Property;
            description = "PSU2";
            psuValue = (Integer) message.get(psu2Property);
            propertyValueMap.put(psu2Property, psuValue);
        }
        // Same state rule as PSUMatchingRule: 0 or 2 means OFF, and anything else means ON.
        if (psuValue == 0 || psuValue == 2) {
            description += ": Any State -> OFF";
        } else {
            description += ": Any State -> ON";
        }
    }

    @Override
    public PSUMatchingRule generateMatchingRule(String triggerType, String triggerName) {
        // The matching value is a single Integer taken from the message, not the ON/OFF pair built
        // by CreatePSUPane.
        PSUMatchingRule psuMatchingRule = new PSUMatchingRule(triggerType, triggerName, usedProperty);
        psuMatchingRule.matchDeviceProperties(propertyValueMap);
        return psuMatchingRule;
    }

}
