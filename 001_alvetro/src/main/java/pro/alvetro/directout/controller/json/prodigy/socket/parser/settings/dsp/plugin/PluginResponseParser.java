/*
 * Applies one plugin slot's JSON object to stored values. The bypass flag goes to the value under
 * the bypass id, while type and index together form a PluginReference stored under the reference
 * id. Fields may come in any order. Bypass is written as soon as it is met, but type and index are
 * collected during the loop and written once after it, so a message carrying both yields a single
 * reference update. Unknown fields are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.plugin;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class PluginResponseParser extends ProdigyResponseParser {

    public static final String BYPASS = "bypass";
    public static final String TYPE = "type";
    public static final String INDEX = "index";
    /**
     * Marks type or index as absent from the message, so a value of -1 sent for either is treated
     * the same as a missing field.
     */
    private final static int INVALID_INDEX = -1;

    private final Long pluginReferenceId;
    private final Long bypassId;

    public PluginResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> pluginValues) {
        super(devData, virtualDeviceId, false);
        pluginReferenceId = pluginValues.get("reference");
        bypassId = pluginValues.get("bypass");
        init();
    }

    @Override
    protected void initObjects() {
//        ignore
    }

    @Override
    protected void parse(JsonNode payload) {
        if (payload.isObject()) {
            int type = INVALID_INDEX;
            int idx = INVALID_INDEX;
            Iterator<String> fieldNames = payload.fieldNames();
            while (fieldNames.hasNext()) {
                String field = fieldNames.next();
                JsonNode jsonNode = payload.get(field);
                switch (field) {
                    case TYPE:
                        type = jsonNode.asInt();
                        break;
                    case INDEX:
                        idx = jsonNode.asInt();
                        break;
                    case BYPASS:
                        // asBoolean yields false for values that are not boolean-like, so a
                        // malformed bypass clears the flag.
                        boolean bypass = jsonNode.asBoolean();
                        Value value = EventTimeoutBuffer.getValue(bypassId);
                        value.setValue(bypass);
                        EventTimeoutBuffer.setValueLowPriority(value);
                        break;
                    default:
//                        ignore
                        break;
                }
            }

            // Missing parts of the reference are taken from the current one
            if (type != INVALID_INDEX || idx != INVALID_INDEX) {

                Value value = EventTimeoutBuffer.getValue(pluginReferenceId);
                PluginReference oldReference = (PluginReference) value.getValue();

                // Example: a stored reference with type 5 and index 1, plus the payload {"index":
                // 2}, gives type 5 and index 2. The stored value must already be a PluginReference
                // for the cast, and it must be non-null whenever one part is missing.
                int newType = type != INVALID_INDEX ? type : oldReference.getType();
                int newIndex = idx != INVALID_INDEX ? idx : oldReference.getIdx();

                PluginReference pluginReference = new PluginReference(newType, newIndex);
                value.setValue(pluginReference);
                EventTimeoutBuffer.setValueLowPriority(value);
            }
        } else {
            throw new IllegalArgumentException("Payload should be an object");
        }
    }

}
