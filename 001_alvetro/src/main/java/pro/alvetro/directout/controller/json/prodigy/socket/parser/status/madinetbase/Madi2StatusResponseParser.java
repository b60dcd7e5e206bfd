/*
 * Copies one MADI2 module's firmware version, redundancy mode and online flag from a status object
 * into buffered values. The value ids are looked up once per module in initObjects. initParsers
 * then registers an rx sub-parser for the same module.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.madinetbase.rx.Madi2RxArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Madi2StatusResponseParser extends ProdigyResponseParser {

    public static final String FW_VERSION = "fw_version";
    public static final String REDUNDANCY_MODE = "redundancy_mode";
    public static final String ONLINE = "online";

    public static final String RX = "rx";

    private int IDX_MODULE;

    private Long fwVersionId;
    private Long redundancyModeId;
    private Long onlineId;

    public Madi2StatusResponseParser(ProdigyDevData devData, long virtualDeviceId, int moduleIdx) {
        super(devData, virtualDeviceId, moduleIdx);
    }

    @Override
    protected void initObjects() {
        // The first idx entry is this parser's module index; initParsers and the id lookup below
        // both use it.
        IDX_MODULE = idx[0];
        // Looks up this module's entry in the "madi2_module" list of value ids. The three ids are
        // cached so parse needs no map lookups.
        Map<String, Long> moduleValues = getValuesIdMap().get("madi2_module").get(IDX_MODULE);
        fwVersionId = moduleValues.get("_fwVersion");
        redundancyModeId = moduleValues.get("_redundancyMode");
        onlineId = moduleValues.get("_online");
    }

    @Override
    protected void initParsers() {
        super.initParsers();
        // Passes IDX_MODULE on, so it must already be set by initObjects when this runs.
        addParser(RX, new Madi2RxArrayResponseParser(devData, virtualDeviceId, IDX_MODULE));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        // Fields are handled in payload order. A field missing from a partial update leaves its
        // value unchanged.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Keys not named here, including rx, are skipped by this switch.
            switch (field) {
                case FW_VERSION: {
                    String fwVersion = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(fwVersionId);
                    value.setValue(fwVersion);
                    // Each case fetches the buffered Value by its id, overwrites it with the
                    // converted JSON value, and queues it back at low priority.
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case REDUNDANCY_MODE: {
                    int redundancyMode = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(redundancyModeId);
                    value.setValue(redundancyMode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case ONLINE: {
                    boolean online = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(onlineId);
                    value.setValue(online);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
