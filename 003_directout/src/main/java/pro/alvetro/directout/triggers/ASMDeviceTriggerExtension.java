/*
 * Connects three kinds of device input to the trigger framework: LTC timecode, two GPI inputs and
 * two PSU inputs. getMessageType classifies a raw message map by its keys, and createMessage wraps
 * that map for the matching type. createPane and createLearnPane choose the UI pane from the
 * trigger name. createMatchingRuleFromDetails and createDetailsFromRule convert rules to and from
 * a flat details map. Message and pane names are per input (GPI1, PSU2), while rule types use
 * family names (LTC, GPI, PSU).
 */
package pro.alvetro.directout.triggers;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.internal.BasicInternalPane;
import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.directout.triggers.gpi.CreateGPIPane;
import pro.alvetro.directout.triggers.gpi.GPILearnPane;
import pro.alvetro.directout.triggers.gpi.GPIMatchingRule;
import pro.alvetro.directout.triggers.gpi.GPIMessage;
import pro.alvetro.directout.triggers.ltc.CreateLTCPane;
import pro.alvetro.directout.triggers.ltc.LTCLearnPane;
import pro.alvetro.directout.triggers.ltc.LTCMatchingRule;
import pro.alvetro.directout.triggers.ltc.LTCMessage;
import pro.alvetro.directout.triggers.psu.CreatePSUPane;
import pro.alvetro.directout.triggers.psu.PSULearnPane;
import pro.alvetro.directout.triggers.psu.PSUMatchingRule;
import pro.alvetro.directout.triggers.psu.PSUMessage;
import pro.alvetro.domain.factory.InternalConfiguration;
import pro.alvetro.domain.utils.Pair;

public abstract class ASMDeviceTriggerExtension extends DefaultDeviceTriggerExtension {


    /**
     * The GPI and PSU wrappers receive both input keys, so one class serves both numbered inputs.
     * Any unrecognised type returns null.
     */
    @Override
    protected ReceivedMessage<Map<String, Object>> createMessage(Map<String, Object> toParse, InternalManager manager, String type) {
        return switch (type) {
            case "LTC" -> new LTCMessage(toParse, manager, "ltcInSeconds");
            case "GPI1", "GPI2" -> new GPIMessage(toParse, manager, "gpiInput1", "gpiInput2");
            case "PSU1", "PSU2" -> new PSUMessage(toParse, manager, "psu1", "psu2");
            default -> null;
        };
    }

    /**
     * Keys are checked in a fixed order, and the first match wins. For example, a map holding both
     * psu1 and gpiInput1 is classified as "PSU1". A map with none of the keys yields null.
     */
    @Override
    public String getMessageType(Map<String, Object> message) {
        if (message.containsKey("ltcInSeconds")) {
            return "LTC";
        }
        if (message.containsKey("psu1")) {

            return "PSU1";
        }
        if (message.containsKey("psu2")) {

            return "PSU2";
        }
        if (message.containsKey("gpiInput1")) {
            return "GPI1";
        }
        if (message.containsKey("gpiInput2")) {
            return "GPI2";
        }
        return null;
    }

    /**
     * Returns null for objects that are not MatchingRule, and for MatchingRule subtypes other than
     * these three. The returned family names are the same values that canHandleMatchingRule
     * accepts and that deviceRuleType stores.
     */
    @Override
    public String getRuleType(Object rule) {
        if (!(rule instanceof MatchingRule)) {
            return null;
        }
        if (rule instanceof LTCMatchingRule) {
            return "LTC";
        }
        if (rule instanceof GPIMatchingRule) {
            return "GPI";
        }
        if (rule instanceof PSUMatchingRule) {
            return "PSU";
        }
        return null;
    }

    /**
     * A null rule type makes the String switch throw NullPointerException instead of returning
     * false.
     */
    public boolean canHandleMatchingRule(String ruleType) {
        return switch (ruleType) {
            case "LTC", "GPI", "PSU" -> true;
            default -> false;
        };
    }

    /**
     * The configuration's properties are copied into an array for the pane constructor. An unknown
     * trigger name gives a null pane.
     */
    @Override
    public BasicInternalPane<Map<String, Object>> createPane(InternalConfiguration configuration) {
        String name = configuration.getTriggerName();
        String[] properties = configuration.getAllProperties().toArray(new String[0]);
        return switch (name) {
            case "LTC" -> new CreateLTCPane(properties);
            case "GPI1", "GPI2" -> new CreateGPIPane(properties);
            case "PSU1", "PSU2" -> new CreatePSUPane(properties);
            default -> null;
        };
    }

    @Override
    public BasicInternalPane<Map<String, Object>> createLearnPane(InternalConfiguration configuration) {
        String name = configuration.getTriggerName();
        String[] properties = configuration.getAllProperties().toArray(new String[0]);
        return switch (name) {
            case "LTC" -> new LTCLearnPane(properties);
            case "GPI1", "GPI2" -> new GPILearnPane(properties);
            case "PSU1", "PSU2" -> new PSULearnPane(properties);
            default -> null;
        };
    }

    /**
     * The rule is built from the stored property name, and the stored value is then replayed
     * through matchDeviceProperties so the rule takes it as its matching value. An unknown
     * deviceRuleType leaves rule null, and the method returns null.
     */
    @Override
    public DeviceMatchingRule<?> createMatchingRuleFromDetails(Map<String, Object> ruleDetails, String triggerType, String name) {
        String ruleType = (String) ruleDetails.get("deviceRuleType");
        DeviceMatchingRule<?> rule = null;
        // Device properties fed to the new rule so it takes over the stored matching value
        Map<String, Object> dummy = new HashMap<>();
        switch (ruleType) {
            case "LTC" -> {
                String ltcProperty = (String) ruleDetails.get("ltcProperty");
                rule = new LTCMatchingRule(triggerType, name, ltcProperty);
                // Unboxing throws NullPointerException if ltcInSeconds is missing, and
                // ClassCastException if it is not an Integer. Unlike GPI and PSU, the value is
                // keyed by the fixed name and not by the rule's property.
                int ltcSeconds = (Integer) ruleDetails.get("ltcInSeconds");
                dummy.put("ltcInSeconds", ltcSeconds);
            }
            case "GPI" -> {
                String gpiProperty = (String) ruleDetails.get("gpiProperty");
                Boolean gpiValue = (Boolean) ruleDetails.get("gpiValue");
                rule = new GPIMatchingRule(triggerType, name, gpiProperty);
                dummy.put(gpiProperty, gpiValue);
            }
            case "PSU" -> {
                String psuProperty = (String) ruleDetails.get("psuProperty");
                // The PSU value is expected as a nested map with integer "key" and "val" entries,
                // which are rebuilt into a Pair.
                Map<String, Object> psuValues = (Map<String, Object>) ruleDetails.get("psuValue");
                Pair<Integer, Integer> pair = new Pair<>();
                pair.setKey((Integer) psuValues.get("key"));
                pair.setVal((Integer) psuValues.get("val"));
                rule = new PSUMatchingRule(triggerType, name, psuProperty);
                dummy.put(psuProperty, pair);
            }
        }
        if (rule != null) {
            rule.matchDeviceProperties(dummy);
        }
        return rule;
    }

    /**
     * Writes deviceRuleType, the property name and the matching value under the keys that
     * createMatchingRuleFromDetails reads back. An object that is none of the three rule types
     * yields an empty map.
     */
    public Map<String, Object> createDetailsFromRule(Object matchingRule) {
        Map<String, Object> details = new HashMap<>();
        if (matchingRule instanceof LTCMatchingRule ltcRule) {
            details.put("deviceRuleType", "LTC");
            details.put("ltcInSeconds", ltcRule.getMatchingValue());
            details.put("ltcProperty", ltcRule.getPropertyName());
        }
        if (matchingRule instanceof GPIMatchingRule gpiMatchingRule) {
            details.put("deviceRuleType", "GPI");
            details.put("gpiProperty", gpiMatchingRule.getPropertyName());
            details.put("gpiValue", gpiMatchingRule.getMatchingValue());
        }
        if (matchingRule instanceof PSUMatchingRule psuMatchingRule) {
            details.put("deviceRuleType", "PSU");
            details.put("psuProperty", psuMatchingRule.getPropertyName());
            details.put("psuValue", psuMatchingRule.getMatchingValue());
        }
        return details;
    }

}
