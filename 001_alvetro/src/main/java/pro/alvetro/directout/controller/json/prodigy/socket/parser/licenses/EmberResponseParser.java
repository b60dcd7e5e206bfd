/*
 * Feeds the first map of the "license_ember" list into initObjects(Map), so the inherited parse
 * writes ember license flags to those value IDs.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class EmberResponseParser extends AbstractLicenseResponseParser {


    public EmberResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, Long> systemPluginEmber = getValuesIdMap().get("license_ember").get(0);
        initObjects(systemPluginEmber);
    }
}
