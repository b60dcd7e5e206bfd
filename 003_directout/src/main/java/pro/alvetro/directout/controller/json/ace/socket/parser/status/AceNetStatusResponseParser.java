/*
 * Network status parser for one AOIP index that sends the "nics" field to a NIC values array
 * parser for the same module index.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.status;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.NetResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.NicValuesArrayResponseParser;

public class AceNetStatusResponseParser extends NetResponseParser {

    public AceNetStatusResponseParser(AceDevData devData, long virtualDeviceId, int netIdx) {
        super(devData, virtualDeviceId, netIdx);
    }

    @Override
    protected void initParsers() {
        // MODULE_IDX comes from the NetResponseParser base and ties the NIC parser to this
        // network's index.
        addParser("nics", new NicValuesArrayResponseParser(devData, virtualDeviceId, MODULE_IDX));
    }
}
