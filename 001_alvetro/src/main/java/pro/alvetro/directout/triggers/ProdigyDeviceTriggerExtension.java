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

/**
 * Class that provides the basic methods to detect the kind of trigger related to the Prodigy device
 */
public abstract class ProdigyDeviceTriggerExtension extends DefaultDeviceTriggerExtension {

	/**
	 * GPI and PSU messages receive both property names, whichever index triggered. Unknown types
	 * give null.
	 */
	@Override
	protected ReceivedMessage<Map<String, Object>> createMessage(Map<String, Object> toParse, InternalManager internalManager, String messageType) {
		// returns the corresponding ReceivedMessage according to the messageType
		switch (messageType) {
			case "LTC":
				return new LTCMessage(toParse, internalManager, "ltcInSeconds");
			case "GPI1":
			case "GPI2":
				return new GPIMessage(toParse, internalManager, "gpiInput1", "gpiInput2");
			case "PSU1":
			case "PSU2":
				return new PSUMessage(toParse, internalManager, "psu1", "psu2");
			default:
				return null;
		}
	}

	@Override
	public String getMessageType(Map<String, Object> output) {
		// returns the corresponding receivedMessage type (LTC, PSU1, PSU2, GPI1, GPI2) according to which of the device's properties that define the trigger are present
		if (output.containsKey("ltcInSeconds")) return "LTC";
		if (output.containsKey("psu1")) return "PSU1";
		if (output.containsKey("psu2")) return "PSU2";
		if (output.containsKey("gpiInput1")) return "GPI1";
		if (output.containsKey("gpiInput2")) return "GPI2";
		return null;
	}

	@Override
	public String getRuleType(Object rule) {
		// returns the corresponding matching type (LTC, GPI, PSU) according to the basic type of the rule
		if (!(rule instanceof MatchingRule)) {
			return null;
		}
		// Rule types are the family names LTC, GPI and PSU. Message types carry the index, such as
		// GPI1.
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
	 * This String overload is distinct from canHandleMatchingRule(Object). Calls whose argument is
	 * statically a String bind here. A null ruleType throws NullPointerException at the switch.
	 */
	public boolean canHandleMatchingRule(String ruleType) {
		// indicates if the type taken as input is supported or not between the supported ones (LTC, GPI, PSU)
		switch (ruleType) {
			case "LTC":
			case "GPI":
			case "PSU":
				return true;
			default:
				return false;
		}
	}

	@Override
	public BasicInternalPane<Map<String, Object>> createPane(InternalConfiguration internalConfiguration) {
		// creates the BasicInternalPane to manage the creation of the trigger according to the trigger type (LTC, GPI, PSU)
		String triggerName = internalConfiguration.getTriggerName();
		String[] allProperties = (String[]) internalConfiguration.getAllProperties().toArray(new String[0]);
		// Both indexed names of GPI and PSU share one pane class; unknown names give null.
		switch (triggerName) {
			case "LTC":
				return new CreateLTCPane(allProperties);
			case "GPI1":
			case "GPI2":
				return new CreateGPIPane(allProperties);
			case "PSU1":
			case "PSU2":
				return new CreatePSUPane(allProperties);
			default:
				return null;
		}
	}

	@Override
	public BasicInternalPane<Map<String, Object>> createLearnPane(InternalConfiguration internalConfiguration) {
		// creates the BasicInternalPane to manage the pane learning  related to the trigger according to the trigger type (LTC, GPI, PSU)
		String triggerName = internalConfiguration.getTriggerName();
		String[] allProperties = (String[]) internalConfiguration.getAllProperties().toArray(new String[0]);
		// Same name-to-class mapping as createPane, returning the learn panes instead.
		switch (triggerName) {
			case "LTC":
				return new LTCLearnPane(allProperties);
			case "GPI1":
			case "GPI2":
				return new GPILearnPane(allProperties);
			case "PSU1":
			case "PSU2":
				return new PSULearnPane(allProperties);
			default:
				return null;
		}
	}

	@Override
	public DeviceMatchingRule<?> createMatchingRuleFromDetails(Map<String, Object> ruleDetails, String triggerType, String name) {
		// creates the corresponding DeviceMatchingRule related to the trigger according to the trigger type (LTC, GPI, PSU)
		String deviceRuleType = (String) ruleDetails.get("deviceRuleType");
		DeviceMatchingRule<?> deviceMatchingRule = null;
		Map<String, Object> dummy = new HashMap<>();
		// A missing deviceRuleType throws NullPointerException at the switch. An unknown one
		// leaves the rule null, and null is returned.
		switch (deviceRuleType) {
			case "LTC":
				String ltcProperty = (String) ruleDetails.get("ltcProperty");
				deviceMatchingRule = new LTCMatchingRule(triggerType, name, ltcProperty);
				// This cast unboxes, so a missing or non-Integer ltcInSeconds throws.
				int ltcSeconds = (int) ruleDetails.get("ltcInSeconds");
				// LTC stores its value under the fixed key ltcInSeconds. GPI and PSU use their own
				// property name as the key.
				dummy.put("ltcInSeconds", ltcSeconds);
				break;
			case "GPI":
				String gpiProperty = (String) ruleDetails.get("gpiProperty");
				Boolean gpiValue = (Boolean) ruleDetails.get("gpiValue");
				deviceMatchingRule = new GPIMatchingRule(triggerType, name, gpiProperty);
				dummy.put(gpiProperty, gpiValue);
				break;
			case "PSU":
				String psuProperty = (String) ruleDetails.get("psuProperty");
				// psuValue is expected as a map with key and val entries and is rebuilt into a
				// Pair. For example, {key: 1, val: 2} becomes a Pair with key 1 and val 2.
				Map<String, Object> psuValues = (Map<String, Object>) ruleDetails.get("psuValue");
				Pair<Integer, Integer> pair = new Pair<>();
				pair.setKey((Integer) psuValues.get("key"));
				pair.setVal((Integer) psuValues.get("val"));
				deviceMatchingRule = new PSUMatchingRule(triggerType, name, psuProperty);
				dummy.put(psuProperty, pair);
				break;
		}
		if (deviceMatchingRule != null) {
			deviceMatchingRule.matchDeviceProperties(dummy);
		}
		return deviceMatchingRule;
	}

	@Override
	public Map<String, Object> createDetailsFromRule(Object o) {
		// returns a Map object that contains the data about the DeviceMatchingRule related to the trigger according to the trigger type (LTC, GPI, PSU)
		Map<String, Object> ruleDetails = new HashMap<>();
		// The checks are independent. An object matching none gives an empty map, which
		// createMatchingRuleFromDetails would fail on for lack of deviceRuleType.
		if (o instanceof LTCMatchingRule) {
			LTCMatchingRule ltcMatchingRule = (LTCMatchingRule) o;
			ruleDetails.put("deviceRuleType", "LTC");
			// Stored under ltcInSeconds, the key createMatchingRuleFromDetails reads back.
			ruleDetails.put("ltcInSeconds", ltcMatchingRule.getMatchingValue());
			ruleDetails.put("ltcProperty", ltcMatchingRule.getPropertyName());
		}
		if (o instanceof GPIMatchingRule) {
			GPIMatchingRule gpiMatchingRule = (GPIMatchingRule) o;
			ruleDetails.put("deviceRuleType", "GPI");
			ruleDetails.put("gpiProperty", gpiMatchingRule.getPropertyName());
			ruleDetails.put("gpiValue", gpiMatchingRule.getMatchingValue());
		}
		if (o instanceof PSUMatchingRule) {
			PSUMatchingRule psuMatchingRule = (PSUMatchingRule) o;
			ruleDetails.put("deviceRuleType", "PSU");
			ruleDetails.put("psuProperty", psuMatchingRule.getPropertyName());
			ruleDetails.put("psuValue", psuMatchingRule.getMatchingValue());
		}
		return ruleDetails;
	}

}
