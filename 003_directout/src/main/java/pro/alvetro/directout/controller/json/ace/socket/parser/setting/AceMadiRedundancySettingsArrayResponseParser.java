/*
 * Handles the MADI redundancy settings object. The to_gpo flag is written to a boolean property,
 * and the mode and force_source sections go to the two child parsers registered in initParsers.
 * initObjects resolves the property id from the key madiToGpo, and parse needs that id before a
 * to_gpo field can be applied.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceMadiRedundancySettingsArrayResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String TO_GPO = "to_gpo";
    /**
     * Boxed id taken from the property map; it stays null if the device has no madiToGpo entry.
     */
    private Long toGpoId;

    public AceMadiRedundancySettingsArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        toGpoId = propertyMap.get("madiToGpo");
    }

    @Override
    protected void initParsers() {
        // The keys equal the MODE and FORCE_SOURCE constants of the child classes, and both
        // children read their ids from the same madi_redundancy list.
        addParser("mode", new AceMadiRedundancyModeResponseParser(devData, virtualDeviceId));
        addParser("force_source", new AceMadiRedundancyForceResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // Non-object payloads are ignored
        if(payload.isObject()){

            // A missing to_gpo field leaves the property unchanged.
            if(payload.has(TO_GPO)){
                JsonNode jsonNode = payload.get(TO_GPO);
                // asBoolean gives true for a JSON true, for nonzero numbers and for the text
                // "true"; anything else gives false.
                boolean toGpo = jsonNode.asBoolean();

                Property property = EventTimeoutBuffer.getProperty(toGpoId);
                property.setValue(toGpo);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }

        }
    }
}
