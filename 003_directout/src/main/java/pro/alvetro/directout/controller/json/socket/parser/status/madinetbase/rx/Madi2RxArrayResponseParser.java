/*
 * Splits the "rx" array of one MADI2 module into its two receive slots. initObjects creates two
 * Madi2RxResponseParser instances whose slot indexes continue from module to module. parse hands
 * each [index, value] pair to the parser for local index 0 or 1.
 */
package pro.alvetro.directout.controller.json.socket.parser.status.madinetbase.rx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class Madi2RxArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private Madi2RxResponseParser[] parsers;

    private boolean isMadi4 = false;

    public Madi2RxArrayResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx) {
        super(devData, virtualDeviceId, false, moduleIdx);

        init();
    }

    public Madi2RxArrayResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx, boolean isMadi4) {
        super(devData, virtualDeviceId, false, moduleIdx);

        // isMadi4 is stored before init() because initObjects passes it to each slot parser, which
        // uses it to pick its id table.
        this.isMadi4 = isMadi4;

        init();
    }

    @Override
    protected void initObjects() {
        int IDX_MODULE = idx[0];

        // Each module owns two consecutive global slots. For example, module 1 gives OFFSET 2 and
        // slots 2 and 3.
        final int OFFSET = 2 * IDX_MODULE;

        parsers = new Madi2RxResponseParser[2];

        for (int i = 0; i < parsers.length; i++) {
            int slot = i + OFFSET;
            parsers[i] = new Madi2RxResponseParser(devData, virtualDeviceId, slot, isMadi4);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) throw new IllegalArgumentException("Payload should be an array");

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Only local indexes 0 and 1 have a parser; an index of 2 or more is ignored.
            if (idx < 2)
                parsers[idx].invokeParser(value);
        }
    }
}
