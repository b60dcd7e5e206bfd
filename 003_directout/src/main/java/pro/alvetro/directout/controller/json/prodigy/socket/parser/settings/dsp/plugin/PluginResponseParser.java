/*
 * Updates one plugin slot from an object payload. Bypass is written straight away, while type and
 * index are gathered during the field loop and then merged into a single PluginReference value. A
 * part that is absent from the payload keeps its value from the previous reference.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.plugin;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class PluginResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String BYPASS = "bypass";
    public static final String TYPE = "type";
    public static final String INDEX = "index";

    private static final int INVALID_INDEX = -1;

    private final Long pluginReferenceId;
    private final Long bypassId;

    public PluginResponseParser(ASMDevData devData, long virtualDeviceId, Map<String, Long> pluginValues) {
        super(devData, virtualDeviceId, false);

        pluginReferenceId = pluginValues.get("reference");
        bypassId = pluginValues.get(BYPASS);

        init();
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // -1 means the field was not in the payload, and a -1 sent by the device is treated the
        // same way.
        int type = -1;
        int idx = -1;

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case BYPASS:
                    boolean bypass = jsonNode.asBoolean();
                    Value bypassValue = EventTimeoutBuffer.getValue(bypassId);
                    bypassValue.setValue(bypass);
                    EventTimeoutBuffer.setValueLowPriority(bypassValue);
                    break;
                case TYPE:
                    type = jsonNode.asInt();
                    break;
                case INDEX:
                    idx = jsonNode.asInt();
                    break;
            }
        }

        // In the merge step, an old reference of (type 2, index 7) and a payload of {"index": 3}
        // give a new PluginReference(2, 3). A payload with only bypass leaves the reference
        // untouched.
        if (type != -1 || idx != -1) {
            Value reference = EventTimeoutBuffer.getValue(pluginReferenceId);
            PluginReference oldReference = (PluginReference) reference.getValue();

            int newType = type != -1 ? type : oldReference.getType();
            int newIndex = idx != -1 ? idx : oldReference.getIdx();

            // A new PluginReference is built instead of the old one being changed, so the stored
            // object is replaced as a whole.
            PluginReference pluginReference = new PluginReference(newType, newIndex);
            reference.setValue(pluginReference);
            EventTimeoutBuffer.setValueLowPriority(reference);
        }
    }
}
