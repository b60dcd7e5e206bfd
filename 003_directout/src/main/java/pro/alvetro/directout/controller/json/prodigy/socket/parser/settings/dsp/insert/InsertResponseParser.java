/*
 * Applies one insert's object of changed fields to its three stored values: name, send and return.
 * Each recognised field fetches the current Value by id from EventTimeoutBuffer, sets it and hands
 * it back through setValueLowPriority. Fields not named in the switch are ignored, so a payload
 * can carry any subset.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.insert;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class InsertResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String NAME = "name";
    public static final String SEND = "send";
    public static final String RETURN = "return";

    private final long nameId;
    private final long sendId;
    private final long returnId;

    /**
     * The map must hold a number under each of "name", "send" and "return", since a missing key
     * gives null, which fails when unboxed into the long fields. super is given false, and init()
     * is called here only after the three ids are assigned.
     */
    public InsertResponseParser(ASMDevData devData, long virtualDeviceId, Map<String, Long> valuesMap) {
        super(devData, virtualDeviceId, false);

        this.nameId = valuesMap.get(NAME);
        this.sendId = valuesMap.get(SEND);
        this.returnId = valuesMap.get(RETURN);

        init();
    }

    /**
     * There is nothing to set up here, because the ids are assigned in the constructor.
     */
    @Override
    protected void initObjects() {
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();

        // Only the fields present are written, so {"send": 3} updates the send value alone and
        // leaves name and return as they were.
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case NAME:
                    String name = jsonNode.asText();
                    Value nameValue = EventTimeoutBuffer.getValue(nameId);
                    nameValue.setValue(name);
                    EventTimeoutBuffer.setValueLowPriority(nameValue);
                    break;
                case SEND:
                    // Send and return arrive as device numbers and are mapped through
                    // coredToAlvetroOut and coredToAlvetroIn before storing. The name is stored as
                    // received.
                    int send = jsonNode.asInt();
                    Value sendValue = EventTimeoutBuffer.getValue(sendId);
                    sendValue.setValue(devData.getConstants().coredToAlvetroOut(send));
                    EventTimeoutBuffer.setValueLowPriority(sendValue);
                    break;
                case RETURN:
                    int ret = jsonNode.asInt();
                    Value returnValue = EventTimeoutBuffer.getValue(returnId);
                    returnValue.setValue(devData.getConstants().coredToAlvetroIn(ret));
                    EventTimeoutBuffer.setValueLowPriority(returnValue);
                    break;
            }
        }
    }
}
