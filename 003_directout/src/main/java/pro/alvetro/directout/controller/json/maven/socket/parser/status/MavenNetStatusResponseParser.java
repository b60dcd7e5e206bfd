/*
 * Network status parser for one network index, whose only field handler sends "nics" to a NIC
 * values array parser.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.status;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.NetResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.NicValuesArrayResponseParser;

public class MavenNetStatusResponseParser extends NetResponseParser {

    public MavenNetStatusResponseParser(MavenDevData devData, long virtualDeviceId, int netIdx) {
        super(devData, virtualDeviceId, netIdx);
    }

    @Override
    protected void initParsers() {
        // MODULE_IDX comes from NetResponseParser and ties the NIC values to this parser's network
        // index.
        addParser("nics", new NicValuesArrayResponseParser(devData, virtualDeviceId, MODULE_IDX));
    }
}
