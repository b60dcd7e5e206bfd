/*
 * Applies the device's MADI redundancy settings object to three virtual-device properties.
 * initObjects caches the ids for the redundancy mode, the forced source and the MADI-to-GPO flag.
 * parse walks the object's fields and writes each recognised one, read as an int or a boolean,
 * through EventTimeoutBuffer at low priority.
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

public class MadiRedundancyResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String MODE = "mode";
    public static final String FORCE_SOURCE = "force_source";
    public static final String TO_GPO = "to_gpo";

    /**
     * These are unboxed from the property map in initObjects, so each of the three keys must be
     * present or a NullPointerException is thrown there.
     */
    private long modeId;
    private long forceSourceId;
    private long madiToGpoId;

    public MadiRedundancyResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        modeId = propertyMap.get("madiRedundancyMode");
        forceSourceId = propertyMap.get("madiRedundancyForceSource");
        madiToGpoId = propertyMap.get("madiToGpo");
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            // Only mode, force_source and to_gpo are handled and other fields are skipped; any
            // subset may arrive in one payload, so {"mode":1} updates the mode alone.
            switch (field) {
                case MODE:
                    int mode = jsonNode.asInt();
                    Property property = EventTimeoutBuffer.getProperty(modeId);
                    property.setValue(mode);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case FORCE_SOURCE:
                    int force_source = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(forceSourceId);
                    property.setValue(force_source);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
                case TO_GPO:
                    // asBoolean turns true and any non-zero number into true; missing or
                    // unreadable values become false.
                    boolean madiToGpo = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(madiToGpoId);
                    property.setValue(madiToGpo);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
    }
}
