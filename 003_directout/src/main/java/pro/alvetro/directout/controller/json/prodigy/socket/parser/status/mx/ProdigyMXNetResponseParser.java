/*
 * Handles the network status of an MX device by reading only its "nics" key, through a NIC values
 * array parser tied to this parser's module index.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.NetResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.NicValuesArrayResponseParser;

public class ProdigyMXNetResponseParser extends NetResponseParser {
    public ProdigyMXNetResponseParser(ProdigyDevData devData, long virtualDeviceId, int aoipIdx) {
        super(devData, virtualDeviceId, aoipIdx);
    }

    @Override
    protected void initParsers() {
        // MODULE_IDX comes from the parent parser and links the NIC values to the same module this
        // parser handles.
        addParser("nics", new NicValuesArrayResponseParser(devData, virtualDeviceId, MODULE_IDX));
    }
}
