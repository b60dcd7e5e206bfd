/*
 * Adapts the RAV device to the shared trigger framework for two sources: power-supply state (PSU1,
 * PSU2) and EARS state. getMessageType classifies an incoming property map by the state key it
 * carries, and createMessage wraps it in the matching message type. The pane methods build
 * configuration and learn panes from YAML-defined trigger configurations.
 * createMatchingRuleFromDetails and createDetailsFromRule convert rules to and from a flat details
 * map keyed by "deviceRuleType", so both methods must keep the same keys.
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

@Extension
public class ExBoxRAVTriggerExtension extends DefaultDeviceTriggerExtension {

    @Override
    protected ReceivedMessage<Map<String, Object>> createMessage(Map<String, Object> toParse, InternalManager manager, String type) {
        // Unknown types give null; both PSU types share one PSUMessage that is given both supply
        // state keys.
        switch (type) {
            case "PSU1":
            case "PSU2":
                return (ReceivedMessage) new PSUMessage(toParse, manager, "PSU1State", "PSU2State" );
            case "EARS":
                return new EARSMessage(toParse, manager, "earsState");
            default:
                return null;
        }
    }

    @Override
    public Map<String, List<InternalConfiguration>> loadDeviceConfigurations() {
        // Delegates to the inherited loader with the RAV trigger resource name.
        return loadDeviceConfigurations("exboxRAVTriggers.yaml");
    }

    @Override
    public BasicInternalPane<Map<String, Object>> createPane(InternalConfiguration configuration) {
        final String triggerName = configuration.getTriggerName();
        // Every configured property is passed to the pane constructor, in order, as a string
        // array.
        final String[] parameters = configuration.getAllProperties().toArray(new String[]{});

        switch (triggerName) {
            case "EARS":
                return new CreateEARSPane(parameters);
            case "PSU1":
            case "PSU2":
                // The raw cast lets the PSU pane be returned under the Map-typed BasicInternalPane
                // signature; trigger names other than EARS, PSU1 and PSU2 fall through to null.
                return  (BasicInternalPane) (new CreatePSUPane(parameters));
        }
        return null;
    }

    @Override
    public BasicInternalPane<Map<String, Object>> createLearnPane(InternalConfiguration configuration) {
        final String triggerName = configuration.getTriggerName();
        final String[] parameters = configuration.getAllProperties().toArray(new String[]{});

        switch (triggerName) {
            case "EARS":
                return new EARSLearnPane(parameters);
            case "PSU1":
            case "PSU2":
                // Same raw cast as in createPane, for the PSU learn pane; unmatched trigger names
                // again give null.
                return  (BasicInternalPane) (new PSULearnPane(parameters));
        }
        return null;
    }

    @Override
    public DeviceMatchingRule<?> createMatchingRuleFromDetails(Map<String, Object> ruleDetails, String triggerType, String name) {
        String ruleType = (String) ruleDetails.get("deviceRuleType");
        DeviceMatchingRule<?> matchingRule = null ;
        // One-entry map keyed by the rule's property name; passing it to matchDeviceProperties
        // gives the new rule the stored value in the same shape as device properties.
        Map<String, Object> dummy = new HashMap<>();

        // Rule types other than EARS and PSU leave matchingRule null, so null is returned without
        // calling matchDeviceProperties.
        switch (ruleType) {
            case "EARS":
                String earsProperty = (String) ruleDetails.get("earsProperty");
                // earsValue must have been stored as an Integer; that integer is what goes into
                // the map.
                Integer earsValue = (Integer) ruleDetails.get("earsValue");
                matchingRule = new EARSMatchingRule( triggerType, name, earsProperty);
                dummy.put(earsProperty, earsValue);
                break;
            case "PSU":
                String psuProperty = (String) ruleDetails.get("psuProperty");
                // psuValue must be a map with integer "key" and "val" entries; for example {key:
                // 1, val: 0} becomes a Pair with key 1 and val 0.
                Map<String, Object> psuValues = (Map<String, Object>) ruleDetails.get("psuValue");

                Pair<Integer, Integer> pair = new Pair<>();
                pair.setKey((Integer) psuValues.get("key"));
                pair.setVal((Integer) psuValues.get("val"));

                matchingRule = new PSUMatchingRule(triggerType, name, psuProperty);
                dummy.put(psuProperty, pair);
                break;
        }
        if (matchingRule != null) {
            ((DeviceMatchingRule) matchingRule).matchDeviceProperties(dummy);
        }
        return matchingRule;
    }

    @Override
    public Map<String, Object> createDetailsFromRule(Object matchingRule) {
        // Produces the keys that createMatchingRuleFromDetails reads back; any other rule object
        // yields an empty map.
        Map<String, Object> details = new HashMap<>();
        if (matchingRule instanceof PSUMatchingRule psuMatchingRule) {
            details.put("deviceRuleType", "PSU");
            details.put("psuProperty", psuMatchingRule.getPropertyName());
            details.put("psuValue", psuMatchingRule.getMatchingValue());
        }

        if (matchingRule instanceof EARSMatchingRule earsMatchingRule) {
            details.put("deviceRuleType", "EARS");
            details.put("earsProperty", earsMatchingRule.getPropertyName());
            details.put("earsValue", earsMatchingRule.getMatchingValue());
        }
        return details;
    }

    @Override
    public boolean canHandleMatchingRule(String ruleType) {
        switch (ruleType) {
            case "PSU":
            case "EARS":
                return true;
            default: return false;
        }
    }

    @Override
    public String getMessageType(Map<String, Object> message) {
        // The checks run in this order, so a map holding both PSU1State and PSU2State is
        // classified as PSU1; a map with none of the three keys gives null.
        if (message.containsKey("PSU1State")) {
            return "PSU1";
        }
        if (message.containsKey("PSU2State")) {
            return "PSU2";
        }
        if (message.containsKey("earsState")) {
            return "EARS";
        }
        return null;
    }

    @Override
    public String getRuleType(Object rule) {
        // Objects that are not a MatchingRule and MatchingRule types other than PSU and EARS both
        // give null; the returned strings match those accepted by canHandleMatchingRule.
        if (!(rule instanceof MatchingRule)) {
            return null;
        }
        if (rule instanceof PSUMatchingRule) {
            return "PSU";
        }
        if (rule instanceof EARSMatchingRule) {
            return "EARS";
        }
        return null;
    }

    @Override
    public String getDeviceType() {
        return "ExBox.RAV";
    }
}
