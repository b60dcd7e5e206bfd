/*
 * Handles the settings of one MADI4 module by delegating. It reads no fields itself and registers
 * redundancy and tx child parsers for its module index. Each child is created with the isMadi4
 * flag set, so it looks up its ids under the madi4 keys.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.redundancy.Madi2RedundancyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.madinetbase.tx.Madi2TxArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class Madi4SettingsResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String REDUNDANCY = "redundancy";
    public static final String TX           = "tx";

    public Madi4SettingsResponseParser(ASMDevData devData, long virtualDeviceId, int moduleIdx) {
        super(devData, virtualDeviceId, moduleIdx);
    }

    @Override
    protected void initObjects() {}

    @Override
    protected void parse(JsonNode payload) throws Exception {
    }

    @Override
    protected void initParsers() {
        super.initParsers();
        // Passing true makes the child read its ids from madi4_module instead of madi2_module.
        addParser(REDUNDANCY, new Madi2RedundancyResponseParser(devData, virtualDeviceId, idx[0], true));
        addParser(TX, new Madi2TxArrayResponseParser(devData, virtualDeviceId, idx[0], true));
    }
}
