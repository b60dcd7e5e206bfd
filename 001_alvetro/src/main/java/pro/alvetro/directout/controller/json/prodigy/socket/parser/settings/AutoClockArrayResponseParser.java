/*
 * Translates an array of per-sync-source auto-clock settings into property updates, with one
 * AutoClockResponseParser per sync source. initObjects reads the source count from the device
 * constants and looks up each source's property ids in the virtual device's property map. It then
 * builds the child parsers in index order. parse routes each [index, value] pair of the payload to
 * the child at that index. All children share the single clockPriorities property id, while
 * auto-enable and penalty ids belong to each source.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AutoClockArrayResponseParser extends ProdigyResponseParser {
    private AutoClockResponseParser[] parsers;
    private int syncSources;

    public AutoClockArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // Both the array size and the bound checked in parse come from this count.
        syncSources = devData.getConstants().SYNC_SOURCES();
        parsers = new AutoClockResponseParser[syncSources];
        Long autoEnableId, penaltyId, priorityId;

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        priorityId = propertyMap.get("clockPriorities");

        // The two lists are filled strictly in sync source order, so list position i holds the ids
        // for source i. Reordering any block below would shift every later source onto the wrong
        // properties.
        List<Long> autoEnableIdList=new ArrayList<>();
        List<Long> penaltyIdList=new ArrayList<>();

        // The first two sync sources have no auto-enable or penalty properties
        autoEnableIdList.add(null);
        penaltyIdList.add(null);

        autoEnableIdList.add(null);
        penaltyIdList.add(null);

        // This loop fills indices 2 and 3 (wck1 and wck2). A name missing from the map yields
        // null, and the child skips updates for a null id.
        for (int i = 1; i <= 2; i++) {
            autoEnableId = propertyMap.get("wck" + i + "AutoEnable");
            penaltyId = propertyMap.get("wck" + i + "Penalty");
            autoEnableIdList.add(autoEnableId);
            penaltyIdList.add(penaltyId);
        }

        autoEnableId = propertyMap.get("videoAutoEnable");
        penaltyId = propertyMap.get("videoPenalty");
        autoEnableIdList.add(autoEnableId);
        penaltyIdList.add(penaltyId);

        for (int i = 1; i <= 2; i++) {
            autoEnableId = propertyMap.get("madi" + i + "AutoEnable");
            penaltyId = propertyMap.get("madi" + i + "Penalty");
            autoEnableIdList.add(autoEnableId);
            penaltyIdList.add(penaltyId);
        }

        // Layout so far is 0-1 none, 2-3 wck, 4 video and 5-6 madi. The network loop fills 7-12,
        // the slot loop fills 13-20, and ltc lands at 21, giving 22 entries.
        for (int i = 1; i <= 6; i++) {
            autoEnableId = propertyMap.get("network" + i + "AutoEnable");
            penaltyId = propertyMap.get("network" + i + "Penalty");
            autoEnableIdList.add(autoEnableId);
            penaltyIdList.add(penaltyId);
        }

        for (int i = 1; i <= 8; i++) {
            autoEnableId = propertyMap.get("slot" + i + "AutoEnable");
            penaltyId = propertyMap.get("slot" + i + "Penalty");
            autoEnableIdList.add(autoEnableId);
            penaltyIdList.add(penaltyId);
        }

        autoEnableId = propertyMap.get("ltcAutoEnable");
        penaltyId = propertyMap.get("ltcPenalty");
        autoEnableIdList.add(autoEnableId);
        penaltyIdList.add(penaltyId);

        // Each child gets its own index i, which is also its slot in the shared priority list.
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new AutoClockResponseParser(devData, virtualDeviceId, i,
                    autoEnableIdList.get(i), penaltyIdList.get(i), priorityId);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        JsonNode value;
        int idx;

        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Each element is a two-item array: position 0 is the sync source index and position 1
            // is that source's settings object. For example, [4, {"penalty": true}] reaches the
            // parser for index 4, the video source.
            idx = jsonNode.get(0).asInt();
            value = jsonNode.get(1);
            // Pairs whose index is at or beyond syncSources are dropped without any update.
            if(idx<syncSources) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
