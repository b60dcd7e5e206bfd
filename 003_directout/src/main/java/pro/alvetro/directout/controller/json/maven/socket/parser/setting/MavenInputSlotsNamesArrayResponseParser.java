package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

/**
 * Parses Input Slot names in Settings
 */
public class MavenInputSlotsNamesArrayResponseParser extends ASMResponseParser<MavenDevData> {

    private int NUM_SLOT_NAMES;
    private MavenSlotNameInResponseParser[] parsers;

    /**
     * Creates parser
     *
     * @param devData         device-specific data to be used in parsing.
     * @param virtualDeviceId virtual device to parse data for
     */
    public MavenInputSlotsNamesArrayResponseParser(MavenDevData devData, long virtualDeviceId, int numSlotNames) {
        // numSlotNames is handed to the base constructor and read back as idx[0] in initObjects.
        super(devData, virtualDeviceId, numSlotNames);
    }

    /**
     * @see ASMResponseParser#initObjects()
     */
    @Override
    protected void initObjects() {
        // The number of slot names is the value given to the constructor, with one parser per slot
        // name.
        NUM_SLOT_NAMES = idx[0];
        parsers = new MavenSlotNameInResponseParser[NUM_SLOT_NAMES];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new MavenSlotNameInResponseParser(devData, virtualDeviceId, i);
        }
    }

    /**
     * Parses json node on the far branch
     *
     * @param payload json node to parse on specific branch
     */
    @Override
    protected void parse(JsonNode payload) throws Exception {
        // Elements are [slot, name] pairs. Indexes at or above the slot name count are skipped.
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        JsonNode node;
        int idx;
        for (int i = 0; i < payload.size(); i++) {
            node = payload.get(i);
            idx = node.get(0).asInt(); //first is always index of element
            JsonNode value = node.get(1);
            if (idx < NUM_SLOT_NAMES) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
