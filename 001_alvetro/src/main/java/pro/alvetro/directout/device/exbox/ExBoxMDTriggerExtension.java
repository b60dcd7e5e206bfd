/*
 * Maps ExBox.MD status messages onto trigger types and matching rules. getMessageType classifies
 * incoming maps by the keys they contain, createMessage turns them into PSU or EARS messages, and
 * createPane and createLearnPane build the matching editor panes from a loaded
 * InternalConfiguration. createMatchingRuleFromDetails and createDetailsFromRule convert rules to
 * and from plain maps keyed by deviceRuleType. PSU1 and PSU2 are separate trigger names but share
 * one PSU message, pane and rule type, and the trigger configurations come from
 * exboxMDTriggers.yaml.
 */
package pro.alvetro.directout.device.exbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pf4j.Extension;

import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.internal.BasicInternalPane;
import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.directout.device.exbox.triggers.ears.CreateEARSPane;
import pro.alvetro.directout.device.exbox.triggers.ears.EARSLearnPane;
import pro.alvetro.directout.device.exbox.triggers.ears.EARSMatchingRule;
import pro.alvetro.directout.device.exbox.triggers.ears.EARSMessage;
import pro.alvetro.directout.triggers.DefaultDeviceTriggerExtension;
import pro.alvetro.directout.triggers.DeviceMatchingRule;
import pro.alvetro.directout.triggers.psu.CreatePSUPane;
import pro.alvetro.directout.triggers.psu.PSULearnPane;
import pro.alvetro.directout.triggers.psu.PSUMatchingRule;
import pro.alvetro.directout.triggers.psu.PSUMessage;
import pro.alvetro.domain.factory.InternalConfiguration;
import pro.alvetro.domain.utils.Pair;

@Extension()
public class ExBoxMDTriggerExtension extends DefaultDeviceTriggerExtension {
    @Override
    protected ReceivedMessage<Map<String, Object>> createMessage(Map<String, Object> toParse, InternalManager manager, String type) {
        switch (type) {
            case "PSU1" -> {
                // Both PSU triggers build the same message over both state keys, PSU1State and
                // PSU2State. The raw cast lets PSUMessage be returned under this generic return
                // type.
                return (ReceivedMessage) new PSUMessage(toParse, manager, "PSU1State", "PSU2State");
            }
            case "PSU2" -> {
                return (ReceivedMessage) new PSUMessage(toParse, manager, "PSU1State", "PSU2State");
            }
            case "EARS" -> {
                return new EARSMessage(toParse, manager, "earsState");
            }
        }

        // Any other type string gives null, while a null type makes the switch throw
        // NullPointerException.
        return null;
    }

    @Override
    public Map<String, List<InternalConfiguration>> loadDeviceConfigurations() {
        return loadDeviceConfigurations("exboxMDTriggers.yaml");
    }

    @Override
    public BasicInternalPane<Map<String, Object>> createPane(InternalConfiguration configuration) {
        String name = configuration.getTriggerName();
        // The configuration's properties are handed to the pane as an array, in the order
        // getAllProperties returns them.
        String[] properties = configuration.getAllProperties().toArray(new String[0]);

        switch (name) {
            case "PSU1" -> {
                return (BasicInternalPane) new CreatePSUPane(properties);
            }
            case "PSU2" -> {
                return (BasicInternalPane) new CreatePSUPane(properties);
            }
            case "EARS" -> {
                return new CreateEARSPane(properties);
            }
        }

        // Trigger names other than PSU1, PSU2 and EARS get no pane.
        return null;
    }

    @Override
    public BasicInternalPane<Map<String, Object>> createLearnPane(InternalConfiguration configuration) {
        String name = configuration.getTriggerName();
        String[] properties = configuration.getAllProperties().toArray(new String[0]);

        switch (name) {
            case "PSU1" -> {
                return (BasicInternalPane) new PSULearnPane(properties);
            }
            case "PSU2" -> {
                return (BasicInternalPane) new PSULearnPane(properties);
            }
            case "EARS" -> {
                return new EARSLearnPane(properties);
            }
        }

        return null;
    }

    @Override
    public DeviceMatchingRule<?> createMatchingRuleFromDetails(Map<String, Object> ruleDetails, String triggerType, String name) {
        // deviceRuleType selects the branch. A missing key makes the switch throw
        // NullPointerException, and an unknown value leaves rule null.
        String ruleType = (String) ruleDetails.get("deviceRuleType");

        DeviceMatchingRule<?> rule = null;
        // Collects the single property and value for the new rule, in the same property-to-value
        // shape that a device message map has.
        Map<String, Object> dummy = new HashMap<>();

        switch (ruleType) {
            case "EARS" -> {
                String earsProperty = (String)ruleDetails.get("earsProperty");
                Integer earsValue = (Integer) ruleDetails.get("earsValue");

                rule = new EARSMatchingRule(triggerType, name, earsProperty);
                dummy.put(earsProperty, earsValue);
            }
            case "PSU" -> {
                String psuProperty = (String)ruleDetails.get("psuProperty");
                // psuValue is expected as a map with Integer entries "key" and "val"; for example
                // {key: 1, val: 0} becomes a Pair with key 1 and val 0.
                Map<String, Object> psuValues = (Map<String, Object>) ruleDetails.get("psuValue");

                Pair<Integer, Integer> pair = new Pair<>();
                pair.setKey((Integer) psuValues.get("key"));
                pair.setVal((Integer) psuValues.get("val"));

                rule = new PSUMatchingRule(triggerType, name, psuProperty);
                dummy.put(psuProperty, pair);
            }
        }

        // The one-entry map is passed to matchDeviceProperties on the new rule. The raw cast lets
        // the wildcard-typed rule accept a Map of String to Object.
        if (rule != null)
            ((DeviceMatchingRule) rule).matchDeviceProperties(dummy);
        return rule;
    }

    @Override
    public Map<String, Object> createDetailsFromRule(Object matchingRule) {
        // Reverses createMatchingRuleFromDetails by writing deviceRuleType plus the rule's
        // property name and matching value under the PSU or EARS keys. Any other object gives an
        // empty map.
        Map<String, Object> details = new HashMap<>();
        if (matchingRule instanceof PSUMatchingRule) {
            PSUMatchingRule psuMatchingRule = (PSUMatchingRule) matchingRule;
            details.put("deviceRuleType", "PSU");
            details.put("psuProperty", psuMatchingRule.getPropertyName());
            details.put("psuValue", psuMatchingRule.getMatchingValue());
        }

        if (matchingRule instanceof EARSMatchingRule) {
            EARSMatchingRule earsMatchingRule = (EARSMatchingRule) matchingRule;
            details.put("deviceRuleType", "EARS");
            details.put("earsProperty", earsMatchingRule.getPropertyName());
            details.put("earsValue", earsMatchingRule.getMatchingValue());
        }

        return details;
    }

    @Override
    public boolean canHandleMatchingRule(String ruleType) {
        // Only the PSU and EARS rule types are accepted, which are the same deviceRuleType values
        // that createDetailsFromRule writes.
        switch (ruleType) {
            case "PSU" -> {
                return true;
            }
            case "EARS" -> {
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public String getMessageType(Map<String, Object> message) {
        // Keys are tested in this order, so a message holding both PSU1State and PSU2State is
        // classified as PSU1. A message with none of the three keys gives null.
        if (message.containsKey("PSU1State"))
            return "PSU1";

        if (message.containsKey("PSU2State"))
            return "PSU2";

        if (message.containsKey("earsState"))
            return "EARS";

        return null;
    }

    @Override
    public String getRuleType(Object rule) {
        // Objects that are not MatchingRule instances, and rules of other classes, both give null.
        if (!(rule instanceof MatchingRule))
            return null;

        if (rule instanceof PSUMatchingRule)
            return "PSU";

        if (rule instanceof EARSMatchingRule)
            return "EARS";

        return null;
    }

    @Override
    public String getDeviceType() {
        // Same value as ExBoxMDDeviceExtension.MD_DEVICE_TYPE, written here as a literal.
        return "ExBox.MD";
    }
}
