/*
 * Reads a PSU state from whichever of its two properties the received message carries and labels
 * it PSU1 or PSU2 with the target state. It then builds a PSUMatchingRule from that state.
 * generateMatchingRule depends on parseProperties having filled usedProperty and propertyValueMap
 * first.
 */
package pro.alvetro.directout.triggers.psu;

import java.util.Map;

import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.directout.triggers.DeviceMessage;
import pro.alvetro.domain.utils.Pair;

public class PSUMessage extends DeviceMessage {

    public PSUMessage(Map<String, Object> message, InternalManager manager, String psu1, String psu2){
        super(message, manager, psu1, psu2);
    }

    @Override
    protected void parseProperties(){
        String psu1Property = allProperties[0];
        String psu2Property = allProperties[1];
        Integer psuValue;
        // psu1 is preferred when present; otherwise psu2 is used even when it is absent. In that
        // case psuValue is null, and the unboxing comparison below throws NullPointerException.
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
        // Same grouping as the rule: 0 and 2 mean OFF, and every other value means ON.
        if (psuValue == 0 || psuValue == 2) {
            description += ": Any State -> OFF";
        } else {
            description += ": Any State -> ON";
        }
    }

    @Override
    public PSUMatchingRule generateMatchingRule(String triggerType, String triggerName) {
        // The rule matches the ON or OFF pair of the received state, as CreatePSUPane builds it.
        Integer psuValue = (Integer) propertyValueMap.get(usedProperty);
        // The raw state, for example 2, is widened to its group (0, 2) because
        // matchDeviceProperties casts the stored value to a Pair, and the Integer kept in
        // propertyValueMap is not one.
        Pair<Integer, Integer> psuValues = (psuValue == 0 || psuValue == 2) ? new Pair<>(0, 2) : new Pair<>(1, 3);
        PSUMatchingRule psuMatchingRule = new PSUMatchingRule(triggerType, triggerName, usedProperty);
        psuMatchingRule.matchDeviceProperties(Map.of(usedProperty, psuValues));
        return psuMatchingRule;
    }

}
