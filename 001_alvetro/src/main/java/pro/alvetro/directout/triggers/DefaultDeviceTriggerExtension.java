/*
 * Shared base for device trigger extensions. parseMessageIfSupported classifies an incoming
 * property map with the subclass's getMessageType and builds a ReceivedMessage through
 * createMessage. It then either stores the message for learning or, when it matches no existing
 * rule, posts it on the trigger bus. loadDeviceConfigurations reads lists of InternalConfiguration
 * keyed by trigger from a YAML classpath resource.
 */
package pro.alvetro.directout.triggers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceTriggerExtension;
import pro.alvetro.components.trigger.core.TriggerBusSingleton;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.domain.factory.InternalConfiguration;

/**
 * Class providing the basic methods to detect the kind of trigger received from the device
 */
public abstract class DefaultDeviceTriggerExtension implements DeviceTriggerExtension {

	protected Map<String, List<InternalConfiguration>> loadDeviceConfigurations(String simpleFilename) {
		ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
		TypeReference<HashMap<String, List<InternalConfiguration>>> typeRef = new TypeReference<>() {};

		// The file is looked up under triggerconfig/ through the class loader of the runtime
		// subclass.
		InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream("triggerconfig/" + simpleFilename);
		Map<String, List<InternalConfiguration>> result = new HashMap<>();
		try {
			// The map is filled only after the whole YAML document parses, so a read or parse
			// failure leaves it empty after the warning instead of throwing.
			result.putAll(mapper.readValue(resourceAsStream, typeRef));
		} catch (IOException e) {
			LogManager.getLogger().warn("Error loading Internal Trigger file" + e.getMessage(), e);
		}
		return result;
	}

	protected boolean isLearnMode(Map<String, Boolean> learnModes, String type) {
		// A type missing from the map counts as not learning.
		return learnModes.containsKey(type) && learnModes.get(type);
	}

	@Override
	public boolean canHandleMatchingRule(Object rule) {
		// True only when the subclass's getRuleType recognises the rule.
		return getRuleType(rule) != null;
	}

	@Override
	public void parseMessageIfSupported(Map<String, Object> toParse, Object manager) {
		// Only an InternalManager supplies the rules, learn modes and received-message list used
		// below; any other manager makes this a no-op.
		if (!(manager instanceof InternalManager)) {
			return;
		}
		InternalManager internalManager = (InternalManager) manager;
		ObservableList<MatchingRule<Map<String, Object>>> rules = internalManager.getRules();
		Map<String, Boolean> learnModes = internalManager.getLearnModes();

		// A map that the subclass cannot classify is dropped before any message is built.
		String messageType = getMessageType(toParse);
		if (messageType == null) {
			return;
		}

		ReceivedMessage<Map<String, Object>> message = createMessage(toParse, internalManager, messageType);

		// Example: with learnModes {LTC=true}, an LTC message is added to the received messages
		// and nothing is posted to the bus.
		if (isLearnMode(learnModes, messageType)) {
			//DEVICE is in learn mode: the current trigger will be set in learn mode --> add to received messages
			internalManager.getReceivedMessages().add(message);
		} else {
			if (rules.isEmpty()) {
				//there are no rules to check against, nothing to do
				return;
			}
			// Only unmatched messages reach the bus; when at least one rule matches, the message
			// is dropped here.
			boolean matches = internalManager.checkIfMatches(toParse);
			if (!matches) {
				TriggerBusSingleton.getInstance().getMessageBus().post(message);
			}
		}
	};

	protected abstract ReceivedMessage<Map<String, Object>> createMessage(Map<String, Object> toParse, InternalManager internalManager, String messageType);

}
