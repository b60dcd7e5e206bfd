/*
 * Applies a MADI redundancy settings object from the device to three properties of the virtual
 * device. initObjects resolves the three property ids once from the virtual device's property map.
 * parse then walks the payload's fields and, for each recognised key, writes the converted value
 * into the matching property and hands it to EventTimeoutBuffer at low priority. Unknown keys are
 * ignored, so a payload may carry any subset of the three fields.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MadiRedundancyResponseParser extends ProdigyResponseParser {
    /**
     * JSON keys of the payload object; each maps to one property id resolved in initObjects.
     */
    public static final String MODE = "mode";
    public static final String FORCE_SOURCE = "force_source";
    public static final String TO_GPO = "to_gpo";

    private long modeId;
    private long forceSourceId;
    private long madiToGpoId;

    public MadiRedundancyResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The ids are stored as primitive longs, so each of the three names must be present in the
        // property map when this runs, or unboxing the null lookup throws.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        modeId = virtualDevice.getPropertyMap().get("madiRedundancyMode");
        forceSourceId = virtualDevice.getPropertyMap().get("madiRedundancyForceSource");
        madiToGpoId = virtualDevice.getPropertyMap().get("madiToGpo");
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
            Property property;
            switch (field) {
                case MODE:
                    // asInt and asBoolean convert rather than validate: a non-numeric mode becomes
                    // 0, and a to_gpo that is not a boolean becomes false.
                    int mode = jsonNode.asInt();
                    property = EventTimeoutBuffer.getProperty(modeId);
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
                    boolean madiToGpo = jsonNode.asBoolean();
                    property = EventTimeoutBuffer.getProperty(madiToGpoId);
                    property.setValue(madiToGpo);
                    EventTimeoutBuffer.setPropertyLowPriority(property);
                    break;
            }
        }
    }
}
