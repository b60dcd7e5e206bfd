/*
 * Copies the routing section of a response into stored state. Only the bank number is handled
 * here: its property id is looked up once from the device's property map, and each value that
 * arrives is written and re-queued at low priority. The matrix subsection is registered to a
 * dedicated child parser.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.device.andiamo3.controller.parser.routing.RoutingMatrixResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class RoutingResponseParser extends Andiamo3ResponseParser {
    public static final String BANK = "bank";

    public static final String MATRIX = "matrix";

    /**
     * This id is resolved in initObjects. A missing "routingBank" key throws NullPointerException
     * when it is unboxed.
     */
    private long bankId;

    public RoutingResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // The child handles matrix, so the switch below leaves that key alone.
        addParser(MATRIX, new RoutingMatrixResponseParser(virtualDeviceId));
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        bankId = propertyMap.get("routingBank");
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            final String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // bank is the only field this parser writes. Any other key has no effect here.
            switch (field) {
                case BANK:
                    int bank = jsonNode.asInt();
                    Property bankProperty = EventTimeoutBuffer.getProperty(bankId);
                    bankProperty.setValue(bank);
                    EventTimeoutBuffer.setPropertyLowPriority(bankProperty);
                    break;
            }
        }
    }
}
