/*
 * Reads its value IDs from the first "license_snmp" map for the inherited flag parsing; the
 * constructor is package-private, so it is built within this package.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class SnmpResponseParser extends AbstractLicenseResponseParser {

    SnmpResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, Long> systemPluginSnmp = getValuesIdMap().get("license_snmp").get(0);
        initObjects(systemPluginSnmp);
    }
}
