/*
 * Builds one AutoClockResponseParser per sync source and routes array entries to them by index.
 * initObjects reads the source count from the device constants and looks up the auto-enable and
 * penalty property ids for each source, in a fixed order, from the virtual device's property map.
 * Each parser gets the ids at its own position together with the shared clockPriorities id. parse
 * reads [index, value] pairs and passes each value to the parser for that index.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.AutoClockResponseParser;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Parses Settings->Clock Source->Auto Clock node.
 */
public class MavenAutoClockArrayResponseParser extends ASMResponseParser<MavenDevData> {

    /**
     * Indexed by source position, and sized by NUM_SOURCES in initObjects.
     */
    private AutoClockResponseParser[] parsers;
    private int NUM_SOURCES;

    /**
     * Creates parser
     *
     * @param devData         device-specific data to be used in parsing.
     * @param virtualDeviceId virtual device to parse data for
     */
    public MavenAutoClockArrayResponseParser(MavenDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    /**
     * @see ASMResponseParser#initObjects()
     */
    @Override
    protected void initObjects() {
        // The lists built below hold 11 entries (5 fixed + 2 MADI + 2 network + 2 slot). A
        // SYNC_SOURCES above 11 makes get(i) throw in the final loop, and a smaller one leaves the
        // trailing entries unused.
        ASMConstants constants = devData.getConstants();
        NUM_SOURCES = constants.SYNC_SOURCES();
        parsers = new AutoClockResponseParser[NUM_SOURCES];
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String,Long> propertyMap = virtualDevice.getPropertyMap();
        Long clockPrioritiesId = propertyMap.get("clockPriorities");
        List<Long> autoEnableIdList = new ArrayList<>();
        List<Long> penaltyIdList = new ArrayList<>();
        //internal
        autoEnableIdList.add(null);
        penaltyIdList.add(null);
        //WCK1 not used
        autoEnableIdList.add(null);
        penaltyIdList.add(null);
        //WCK2
        Long autoEnableId = propertyMap.get("wck1AutoEnable");
        Long penaltyId = propertyMap.get("wck1Penalty");
        autoEnableIdList.add(autoEnableId);
        penaltyIdList.add(penaltyId);
        //Reserved
        autoEnableIdList.add(null);
        penaltyIdList.add(null);
        //Video
        autoEnableId = propertyMap.get("videoAutoEnable");
        penaltyId = propertyMap.get("videoPenalty");
        autoEnableIdList.add(autoEnableId);
        penaltyIdList.add(penaltyId);

        // Keys are built with 1-based numbers, so i=0 reads "madi1AutoEnable". A missing key puts
        // null in the list.
        for (int i = 0; i < 2; i++) {
            int madi = i+1; //natural numbering
            Long autoEnableId_ = propertyMap.get("madi" + madi + "AutoEnable");
            Long penaltyId_ = propertyMap.get("madi" + madi + "Penalty");
            autoEnableIdList.add(autoEnableId_);
            penaltyIdList.add(penaltyId_);
        }

        for (int i = 0; i < 2; i++) {
            int net = i+1; //natural numbering
            Long autoEnableId_ = propertyMap.get("network" + net + "AutoEnable");
            Long penaltyId_ = propertyMap.get("network" + net + "Penalty");
            autoEnableIdList.add(autoEnableId_);
            penaltyIdList.add(penaltyId_);
        }

        for (int i = 0; i < 2; i++) {
            int slot = i+1; //natural numbering
            Long autoEnableId_ = propertyMap.get("slot" + slot + "AutoEnable");
            Long penaltyId_ = propertyMap.get("slot" + slot + "Penalty");
            autoEnableIdList.add(autoEnableId_);
            penaltyIdList.add(penaltyId_);
        }

        // Parser i takes the ids at list position i, and every parser shares clockPrioritiesId.
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new AutoClockResponseParser(devData, virtualDeviceId, i, autoEnableIdList.get(i), penaltyIdList.get(i), clockPrioritiesId);
        }
    }

    /**
     * Parses json node on the far branch
     *
     * @param payload json node to parse on specific branch
     */
    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        JsonNode node;
        int idx;
        // Each element is a pair [index, value]. For example [[5, {...}]] sends the object to
        // parsers[5], which is MADI 1. An index at or above NUM_SOURCES is skipped.
        for (int i = 0; i < payload.size(); i++) {
            node = payload.get(i);
            idx = node.get(0).asInt(); //first is always index of element
            JsonNode value = node.get(1);
            if (idx < NUM_SOURCES) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
