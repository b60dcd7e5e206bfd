/*
 * Applies one word-clock port's status object to two boolean properties of the virtual device,
 * driven by the term_75 and wck_out_1FS fields. initObjects finds both property ids from the port
 * index. parse then walks the object's fields and writes each known field to its property through
 * EventTimeoutBuffer.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class WckIoStatusResponseParser extends ASMResponseParser<ASMDevData> {


    /**
     * JSON field names matched in parse; any other field is skipped, because the switch has no
     * default.
     */
    public static final String TERM_75 = "term_75";
    public static final String WCK_OUT_1FS = "wck_out_1FS";


    private long wckOutTerm75;
    private long wckOut1FS;

    public WckIoStatusResponseParser(ASMDevData devData, long virtualDeviceId, int wckIdx) {
        super(devData, virtualDeviceId, wckIdx);

    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        // Property names are 1-based while idx[0] is 0-based, so index 0 resolves wck1OutTerm75
        // and wck1Out1FS, and index 2 resolves wck3OutTerm75 and wck3Out1FS. Both names must be in
        // the map, since a missing one gives null and unboxing it throws.
        wckOutTerm75 = propertyMap.get("wck" + (idx[0] + 1) + "OutTerm75");
        wckOut1FS = propertyMap.get("wck" + (idx[0] + 1) + "Out1FS");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();

        // Only fields present in the payload are applied, so a partial object updates just those
        // properties.
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case TERM_75:
                    // Each case converts the field with asBoolean, sets the property found by the
                    // id from initObjects and queues it with low priority.
                    boolean term_75 = jsonNode.asBoolean();
                    Property property1 = EventTimeoutBuffer.getProperty(wckOutTerm75);
                    property1.setValue(term_75);
                    EventTimeoutBuffer.setPropertyLowPriority(property1);

                    break;
                case WCK_OUT_1FS:
                    boolean wck_out_1fs = jsonNode.asBoolean();
                    Property property2 = EventTimeoutBuffer.getProperty(wckOut1FS);
                    property2.setValue(wck_out_1fs);
                    EventTimeoutBuffer.setPropertyLowPriority(property2);

                    break;
            }
        }

    }
}
