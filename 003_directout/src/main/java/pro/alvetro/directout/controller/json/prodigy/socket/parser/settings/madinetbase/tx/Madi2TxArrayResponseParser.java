/*
 * Splits the tx array of one module into its two TX slots. initObjects creates two
 * Madi2TxResponseParser children for the module's consecutive slots and passes isMadi4 through to
 * them. parse sends the settings node of each [slot, settings] pair to the child for that local
 * slot.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.tx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class Madi2TxArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private boolean isMadi4;

    private Madi2TxResponseParser[] parsers;

    public Madi2TxArrayResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx) {
        super(devData, virtualDeviceId, false, moduleIdx);
        isMadi4 = false;
        init();
    }

    public Madi2TxArrayResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx, boolean isMadi4) {
        super(devData, virtualDeviceId, false, moduleIdx);
        this.isMadi4 = isMadi4;
        // init() follows the isMadi4 assignment because initObjects hands that flag on to each
        // child it creates.
        init();
    }

    @Override
    protected void initObjects() {
        int IDX_MODULE = idx[0];
        // each module owns two consecutive TX slots
        int OFFSET = 2 * IDX_MODULE;

        parsers = new Madi2TxResponseParser[2];
        for (int i = 0; i < parsers.length; i++) {
            // The global slot is the local index plus twice the module number: module 0 gives
            // slots 0 and 1, and module 1 gives slots 2 and 3.
            int slot = i + OFFSET;
            parsers[i] = new Madi2TxResponseParser(devData, virtualDeviceId, slot, isMadi4);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");
        for (int ii = 0; ii < payload.size(); ii++) {
            JsonNode jsonNode = payload.get(ii);
            // This local idx shadows the inherited idx array and means the slot within this
            // module; only 0 and 1 pass the check below.
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            if (idx < 2) {
                parsers[idx].invokeParser(value);
            }
        }
    }

}
