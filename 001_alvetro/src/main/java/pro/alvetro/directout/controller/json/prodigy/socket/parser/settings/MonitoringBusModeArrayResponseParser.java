/*
 * Applies solo bus monitoring modes, sent as an array of [busIndex, mode] pairs, to four
 * properties of the virtual device. The class extends MonitoringResponseParser but replaces its
 * initObjects and parse. Because it does not override initParsers, it inherits the registration of
 * the routing, monitor and label sub-parsers.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MonitoringBusModeArrayResponseParser extends MonitoringResponseParser {

    private Long[] monitoringModes;

    public MonitoringBusModeArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // Array position is the bus index from the payload: 0 and 1 are the PH1 and PH2 modes, and
        // 2 and 3 are the MON1 and MON2 modes.
        monitoringModes = new Long[]{
                propertyMap.get("soloBusMonitoringModePH1"),
                propertyMap.get("soloBusMonitoringModePH2"),
                propertyMap.get("soloBusMonitoringModeMON1"),
                propertyMap.get("soloBusMonitoringModeMON2")
        };
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            // Out-of-range indices are skipped with continue, so the remaining pairs are still
            // applied.
            if (idx < 0 || idx >= monitoringModes.length) {
                continue;
            }
            int val = jsonNode.get(1).asInt();
            Long propertyId = monitoringModes[idx];
            Property property = EventTimeoutBuffer.getProperty(propertyId);
            property.setValue(val);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
