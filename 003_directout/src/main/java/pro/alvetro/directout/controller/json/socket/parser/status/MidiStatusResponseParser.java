/*
 * Applies one MIDI port's status object. initObjects looks up the receive and transmit property
 * ids under names built from idx[0]. parse writes the rx and tx booleans into those properties and
 * queues each with EventTimeoutBuffer at low priority. Each call updates only the fields present
 * in the payload.
 */
package pro.alvetro.directout.controller.json.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MidiStatusResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String RX = "rx";
    public static final String TX = "tx";
    private long midiRxId;
    private long midiTxId;

    public MidiStatusResponseParser(ASMDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
        // look up midi rx/tx property ids
        midiRxId = propertyMap.get("midi" + idx[0] + "Rx");
        midiTxId = propertyMap.get("midi" + idx[0] + "Tx");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // check payload type
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // Other field names are ignored. rx and tx are handled independently, so an object
            // carrying only tx leaves the rx property untouched.
            switch (field) {
                case RX: {
                    boolean rx = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(midiRxId);
                    property.setValue(rx);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
                case TX: {
                    boolean tx = jsonNode.asBoolean();
                    Property property = EventTimeoutBuffer.getProperty(midiTxId);
                    property.setValue(tx);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                }
                break;
            }
        }
    }
}
