/*
 * Sets the receive and transmit activity flags of one MIDI index on the virtual device.
 * initObjects looks up both property ids with a key that uses idx[0] as is, without adding 1.
 * parse writes each rx or tx field as a boolean through EventTimeoutBuffer and ignores any other
 * field.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MidiStatusResponseParser extends ProdigyResponseParser {

    public static final String RX = "rx";
    public static final String TX = "tx";

    private long midiRxId;
    private long midiTxId;

    public MidiStatusResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String,Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // With idx[0] equal to 1, the keys are midi1Rx and midi1Tx; the array parser passes
        // numbers starting at 1, so no offset is added here.
        midiRxId = propertyMap.get("midi" + idx[0] + "Rx");
        midiTxId = propertyMap.get("midi" + idx[0] + "Tx");
    }


    @Override
    protected void parse(JsonNode payload) throws Exception {
        if(payload.isObject()) {
            Iterator<String> fieldNames = payload.fieldNames();
            while (fieldNames.hasNext()) {
                String field = fieldNames.next();
                JsonNode jsonNode = payload.get(field);
                Property property;
                switch (field) {
                    case RX:
                        // asBoolean turns true, a non-zero number or the text "true" into true,
                        // and anything else into false.
                        boolean rx = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(midiRxId);
                        property.setValue(rx);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                    case TX:
                        boolean tx = jsonNode.asBoolean();
                        property = EventTimeoutBuffer.getProperty(midiTxId);
                        property.setValue(tx);
                        EventTimeoutBuffer.setPropertyLowPriority(property);
                        break;
                }
            }
        } else {
            // An array or scalar payload is rejected rather than ignored.
            throw new IllegalArgumentException("Payload should be an object");
        }
    }

}
