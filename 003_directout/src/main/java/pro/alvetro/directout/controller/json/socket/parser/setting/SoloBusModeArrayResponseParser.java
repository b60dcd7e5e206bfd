/*
 * Sets the solo bus monitoring mode of up to four outputs from an array of [index, mode] pairs.
 * initObjects maps each index to a property id from the virtual device's property map, in the
 * order listed. parse writes the integer mode into that property at low priority. It extends the
 * monitoring parser but overrides both initObjects and parse.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.MonitoringResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SoloBusModeArrayResponseParser extends MonitoringResponseParser {
    /**
     * Property ids indexed by the pair index received from the device; the order of the array
     * defines that mapping.
     */
    private Long[] monitoringModes;

    public SoloBusModeArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        monitoringModes = new Long[] {
            propertyMap.get("soloBusMonitoringModePH1"), // 0
            propertyMap.get("soloBusMonitoringModePH2"), // 1
            propertyMap.get("soloBusMonitoringModeMON1"),// 2
            propertyMap.get("soloBusMonitoringModeMON2") // 3
        };
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); ++i) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();

            // Negative indices are checked here as well as the upper bound; any out-of-range pair
            // is skipped.
            if ((idx >= 0) && (idx < monitoringModes.length)) {
                // The mode is read only once the index is known to be valid; Jackson's asInt gives
                // 0 for values it cannot read as a number.
                int val = jsonNode.get(1).asInt();

                Long propertyId = monitoringModes[idx];
                Property property = EventTimeoutBuffer.getProperty(propertyId);
                property.setValue(val);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
    }
}
