/*
 * Uses the first "license_home" map as the ID source for the inherited flag parsing; the
 * package-private constructor limits creation to this package.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class HomeResponseParser extends AbstractLicenseResponseParser {


    HomeResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, Long> systemPluginHome = getValuesIdMap().get("license_home").get(0);
        initObjects(systemPluginHome);
    }
}
