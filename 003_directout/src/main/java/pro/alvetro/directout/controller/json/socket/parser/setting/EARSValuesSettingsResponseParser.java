/*
 * Copies one EARS block's port, DR port, priority and force settings from its payload into device
 * values. The block is chosen by the index given at construction. initObjects picks that block's
 * value ids from the "ears" list, and parse writes each recognised integer field at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class EARSValuesSettingsResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Value ids for this block; a key missing from the block's map leaves its field null.
     */
    private Long portId;
    private Long portDrId;
    private Long priorityId;
    private Long forceId;

    public EARSValuesSettingsResponseParser(ASMDevData devData, long virtualDeviceId, int earsBlockIndex) {
        // The block index is handed to the base constructor, and initObjects reads it back from
        // idx[0].
        super(devData, virtualDeviceId, earsBlockIndex);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesMap = getValuesIdMap();

        List<Map<String, Long>> earsValueList = valuesMap.get("ears");
        // For example, earsBlockIndex 2 selects the third map in the "ears" list; a shorter list
        // makes get throw.
        int earsBlockIndex = (int) idx[0];
        Map<String, Long> earsValues = earsValueList.get(earsBlockIndex);

        portId = earsValues.get("port");
        portDrId = earsValues.get("portDR");
        priorityId = earsValues.get("priority");
        forceId = earsValues.get("force");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch (field) {
                case "port":
                    int newPort = jsonNode.asInt();

                    Value value = (Value) EventTimeoutBuffer.getValue(portId);
                    value.setValue(newPort);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                // The wire key dr maps to the value stored under portDR.
                case "dr":
                    int newPortDr = jsonNode.asInt();

                    value = (Value) EventTimeoutBuffer.getValue(portDrId);
                    value.setValue(newPortDr);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "priority":
                    int newPriority = jsonNode.asInt();

                    value = (Value) EventTimeoutBuffer.getValue(priorityId);
                    value.setValue(newPriority);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                case "force":
                    // force is read as an int like the other fields; for a boolean node, asInt
                    // gives 1 for true and 0 for false.
                    int newForce = jsonNode.asInt();

                    value = (Value) EventTimeoutBuffer.getValue(forceId);
                    value.setValue(newForce);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
            }
        }
    }
}
