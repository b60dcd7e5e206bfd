/*
 * Dispatches an array of auto-clock settings to one AutoClockResponseParser per sync source.
 * initObjects sizes the parser array from the device constants and gives each parser its own
 * auto-enable and penalty value ids, looked up by property name, plus the shared clock-priorities
 * id. parse then forwards each [index, value] pair of the payload to the parser at that index, so
 * initObjects must have run first.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.AutoClockResponseParser;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyMXAutoClockArrayResponseParser extends ProdigyResponseParser {
    private AutoClockResponseParser[] parsers;
    /**
     * Upper bound for the payload indices that parse accepts, taken from the sync-source count.
     */
    private int syncSources;

    public ProdigyMXAutoClockArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        ASMConstants constants = devData.getConstants();
        syncSources = constants.SYNC_SOURCES();
        parsers = new AutoClockResponseParser[syncSources];
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(super.virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // A key missing from the property map yields null here, and that null is passed on to the
        // parsers.
        Long clockPrioritiesId = propertyMap.get("clockPriorities");
        List<Long> autoEnableIdList = new ArrayList<>();
        List<Long> penaltyIdList = new ArrayList<>();
        // Slots 0 and 1 get null ids, so the parsers for those two sources are built without
        // auto-enable or penalty values. Every following entry must stay in order to line up with
        // its source index.
        autoEnableIdList.add(null);
        penaltyIdList.add(null);
        autoEnableIdList.add(null);
        penaltyIdList.add(null);
        //wck
        for (int i = 1; i <= 2; i++) {
            Long autoEnableId = propertyMap.get("wck" + i + "AutoEnable");
            Long penaltyId = propertyMap.get("wck" + i + "Penalty");
            autoEnableIdList.add(autoEnableId);
            penaltyIdList.add(penaltyId);
        }
        //video
        Long autoEnableId = propertyMap.get("videoAutoEnable");
        Long penaltyId = propertyMap.get("videoPenalty");
        autoEnableIdList.add(autoEnableId);
        penaltyIdList.add(penaltyId);
        //madi
        for (int i = 1; i <= 2; i++) {
            Long autoEnableId1 = propertyMap.get("madi" + i + "AutoEnable");
            Long penaltyId1 = propertyMap.get("madi" + i + "Penalty");
            autoEnableIdList.add(autoEnableId1);
            penaltyIdList.add(penaltyId1);
        }
        //network
        for (int i = 1; i <= 6; i++) {
            Long autoEnableId1 = propertyMap.get("network" + i + "AutoEnable");
            Long penaltyId1 = propertyMap.get("network" + i + "Penalty");
            autoEnableIdList.add(autoEnableId1);
            penaltyIdList.add(penaltyId1);
        }
        // Slot i of each list goes to parser i, so SYNC_SOURCES must be at most 13; a larger count
        // makes get(i) throw IndexOutOfBoundsException.
        for (int i=0;i<parsers.length;i++){
            parsers[i]=new AutoClockResponseParser(devData,virtualDeviceId,i,autoEnableIdList.get(i),penaltyIdList.get(i),clockPrioritiesId);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        // Each element is [sourceIndex, value]; for example [7, {...}] is handed to parsers[7],
        // which holds the network 1 ids.
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // Indices at or above the source count are skipped; a negative index is not filtered
            // and would throw ArrayIndexOutOfBoundsException.
            if (idx < syncSources)
                parsers[idx].invokeParser(value);
        }
    }
}
