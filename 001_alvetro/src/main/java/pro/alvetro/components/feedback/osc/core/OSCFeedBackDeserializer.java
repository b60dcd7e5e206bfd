/*
 * Rebuilds a FeedBackOSC from a stored configuration. canHandle accepts a configuration whose
 * client data map has an "oscAddress" entry. getFeedBack reads that address and a nested
 * "valueMap" into a fresh OSCData, then copies the name, description and device properties onto
 * the new feedback. One eagerly created instance is shared through getInstance.
 */
package pro.alvetro.components.feedback.osc.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.feedback.core.FeedbackManager;
import pro.alvetro.components.feedback.core.serialization.FeedBackConfiguration;
import pro.alvetro.components.feedback.core.serialization.FeedBackDeserializer;

public class OSCFeedBackDeserializer implements FeedBackDeserializer<OSCData> {
    private final static OSCFeedBackDeserializer instance = new OSCFeedBackDeserializer();

    private OSCFeedBackDeserializer() {
    }

    public static OSCFeedBackDeserializer getInstance() {
        return instance;
    }

    @Override
    public boolean canHandle(FeedBackConfiguration configuration) {
        @SuppressWarnings("unchecked")
        Map<String, Object> clientData = (Map<String, Object>) configuration.getClientData();
        // Only the presence of the key counts here; its value is not checked.
        return clientData.containsKey("oscAddress");
    }

    @Override
    public FeedBackOSC getFeedBack(FeedBackConfiguration configuration, FeedbackManager manager) {
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) configuration.getClientData();
        List<String> deviceProperties = configuration.getDeviceProperties();
        String managerDescription = configuration.getManagerDescription();
        String managerType = configuration.getManagerType();
        String name = configuration.getName();
        String oscAddress = (String) data.get("oscAddress");
        @SuppressWarnings("unchecked")
        Map<String, Object> valueMap = (Map<String, Object>) data.get("valueMap");
        // Each stored entry maps a key string to a map with a "value" field. For {"true":
        // {"value": 1}}, the key is converted by getObjectFromString and the value becomes 1.0f.
        Map<Object, OSCAtomicValue> tmp = new HashMap<>();
        for (String o : valueMap.keySet()) {
            @SuppressWarnings("unchecked")
            Object value = ((Map<String, Object>) valueMap.get(o)).get("value");
            // value has static type Object, so the Object constructor runs even when the stored
            // value is a string.
            tmp.put(getObjectFromString(o), new OSCAtomicValue(value));
        }
        OSCData oscData = new OSCData();
        oscData.setOscAddress(oscAddress);
        oscData.setValueMap(tmp);
        FeedBackOSC feedBack = new FeedBackOSC(name, managerDescription, managerType, oscData);
        feedBack.setDescription(configuration.getDescription());
        feedBack.setDeviceProperties(deviceProperties);
        return feedBack;
    }
}
