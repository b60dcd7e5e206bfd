/*
 * Dispatches an array of clock-source settings to twenty per-source parsers. initObjects builds
 * two parallel lists of property ids, for auto-resume and penalty, in payload index order, with
 * null where a source has neither setting. Each parser gets its index, its two ids and the shared
 * clockPriorities property id. parse expects entries of the form [index, object] and forwards each
 * object to the parser at that index. List position i becomes source index i, so the order of the
 * add calls must match the device's source numbering.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class AceAutoClockArrayResponseParser extends ASMResponseParser<AceDevData> {

    /**
     * Both lists reach exactly 20 entries: 0 and 1 have no settings, 2 is wck1, 3 has none, 4 is
     * video, 5 and 6 are MADI 1 and 2, 7 and 8 are network 1 and 2, 9 to 16 are slots 1 to 8, 17
     * is LTC, and 18 and 19 are MADI 3 and 4.
     */
    private static final int NUM_SOURCES = 20;
    private AceAutoClockResponseParser[] parsers;

    public AceAutoClockArrayResponseParser(AceDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new AceAutoClockResponseParser[NUM_SOURCES];

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // A single priority property is shared by all twenty parsers, and each writes only its own
        // position in that list.
        Long clockPrioritiesId = propertyMap.get("clockPriorities");

        List<Long> autoEnableIdList = new ArrayList<>();
        List<Long> penaltyIdList = new ArrayList<>();

        // Sources without auto-resume and penalty settings get null entries
        autoEnableIdList.add(null);
        penaltyIdList.add(null);

        autoEnableIdList.add(null);
        penaltyIdList.add(null);

        // A key missing from the property map also yields null, which the per-source parser treats
        // as having no such setting.
        Long wck1AutoEnableId = propertyMap.get("wck1AutoEnable");
        Long wck1PenaltyId = propertyMap.get("wck1Penalty");
        autoEnableIdList.add(wck1AutoEnableId);
        penaltyIdList.add(wck1PenaltyId);

        autoEnableIdList.add(null);
        penaltyIdList.add(null);

        Long videoAutoEnableId = propertyMap.get("videoAutoEnable");
        Long videoPenaltyId = propertyMap.get("videoPenalty");
        autoEnableIdList.add(videoAutoEnableId);
        penaltyIdList.add(videoPenaltyId);

        // Property keys are built from the number, e.g. i = 0 looks up "madi1AutoEnable" and
        // "madi1Penalty".
        for (int i = 0; i < 2; i++) {
            int madi = i + 1;
            Long madiAutoEnableId = propertyMap.get("madi" + madi + "AutoEnable");
            Long madiPenaltyId = propertyMap.get("madi" + madi + "Penalty");
            autoEnableIdList.add(madiAutoEnableId);
            penaltyIdList.add(madiPenaltyId);
        }

        for (int i = 0; i < 2; i++) {
            int net = i + 1;
            Long networkAutoEnableId = propertyMap.get("network" + net + "AutoEnable");
            Long networkPenaltyId = propertyMap.get("network" + net + "Penalty");
            autoEnableIdList.add(networkAutoEnableId);
            penaltyIdList.add(networkPenaltyId);
        }

        for (int i = 0; i < 8; i++) {
            int slot = i + 1;
            Long slotAutoEnableId = propertyMap.get("slot" + slot + "AutoEnable");
            Long slotPenaltyId = propertyMap.get("slot" + slot + "Penalty");
            autoEnableIdList.add(slotAutoEnableId);
            penaltyIdList.add(slotPenaltyId);
        }

        Long ltcAutoEnableId = propertyMap.get("ltcAutoEnable");
        Long ltcPenaltyId = propertyMap.get("ltcPenalty");
        autoEnableIdList.add(ltcAutoEnableId);
        penaltyIdList.add(ltcPenaltyId);

        // MADI 3 and 4 are added after LTC rather than next to MADI 1 and 2, so they land at
        // indexes 18 and 19.
        for (int i = 0; i < 2; i++) {
            int madi = i + 3;
            Long madiAutoEnableId = propertyMap.get("madi" + madi + "AutoEnable");
            Long madiPenaltyId = propertyMap.get("madi" + madi + "Penalty");
            autoEnableIdList.add(madiAutoEnableId);
            penaltyIdList.add(madiPenaltyId);
        }

        // get(i) needs both lists to hold at least NUM_SOURCES entries. Raising NUM_SOURCES alone
        // makes get throw IndexOutOfBoundsException, and an extra add without raising it is never
        // used.
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new AceAutoClockResponseParser(devData, virtualDeviceId,
                                                        i,
                                                        autoEnableIdList.get(i),
                                                        penaltyIdList.get(i),
                                                        clockPrioritiesId);
        }
    }


    @Override
    protected void parse(JsonNode payload) throws Exception {
        // Any payload that is not a JSON array is rejected before dispatch.
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            // Each entry is a two-element array, e.g. [4, {"priority": 2}] is sent to the video
            // parser at index 4.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Indexes of 20 or more are skipped without error.
            if (idx < NUM_SOURCES) {
                parsers[idx].invokeParser(value);
            }
        }

    }
}
