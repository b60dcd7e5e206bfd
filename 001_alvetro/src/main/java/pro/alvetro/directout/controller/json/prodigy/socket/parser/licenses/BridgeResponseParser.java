/*
 * Points the shared license flag parsing at the first map of the "license_bridge" list, so the
 * bridge object of a response updates those five values.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class BridgeResponseParser extends AbstractLicenseResponseParser {


    public BridgeResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }
    @Override
    protected void initObjects() {
        Map<String, Long> systemPluginBridge = getValuesIdMap().get("license_bridge").get(0);
        initObjects(systemPluginBridge);
    }
}
