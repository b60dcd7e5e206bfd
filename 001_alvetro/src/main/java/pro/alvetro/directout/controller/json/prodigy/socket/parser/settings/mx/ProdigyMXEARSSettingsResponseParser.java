/*
 * Writes one settings block's fields into stored values. initObjects uses idx[0] as the position
 * in the "ears" list of the values id map, and keeps the value ids found there under "port",
 * "portDR", "priority" and "force". parse walks the fields of the payload object. For each
 * recognised field it reads an int, sets it on the matching value and hands the value to
 * EventTimeoutBuffer with setValueLowPriority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXEARSSettingsResponseParser extends ProdigyResponseParser {
    /**
     * These value ids are resolved once in initObjects, and parse needs them set before it runs.
     */
    private Long portId;
    private Long portDrId;
    private Long priorityId;
    private Long forceId;

    public ProdigyMXEARSSettingsResponseParser(ProdigyDevData devData, long virtualDeviceId, int earsBlockIndex) {
        super(devData, virtualDeviceId, earsBlockIndex);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();
        List<Map<String, Long>> earsValueList = valuesMap.get("ears");

        // idx[0] selects a map by position, so 2 picks the third map of the "ears" list.
        int earsBlockIndex = idx[0];
        Map<String, Long> earsValues = earsValueList.get(earsBlockIndex);

        portId = earsValues.get("port");
        portDrId = earsValues.get("portDR");
        priorityId = earsValues.get("priority");
        forceId = earsValues.get("force");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);


            // Field names must match exactly, and the payload key that feeds portDrId is "dr", not
            // "portDR". Unrecognised fields fall to default and are ignored. Fields may come in
            // any order or be absent, so {"priority": 1} updates only the priority value.
            switch (field){
                case "port":
                    int newPort = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(portId);
                    value.setValue(newPort);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "dr":
                    int newPortDr = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(portDrId);
                    value.setValue(newPortDr);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "priority":
                    int newPriority = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(priorityId);
                    value.setValue(newPriority);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "force":
                    int newForce = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(forceId);
                    value.setValue(newForce);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;

                default:
                    break;

            }
        }
    }
}
