/*
 * Gives the inherited license flag parsing the first map of the "license_osc" list as its ID
 * source, so osc responses update those values.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class OscResponseParser extends AbstractLicenseResponseParser {


    public OscResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, Long> systemPluginOsc = getValuesIdMap().get("license_osc").get(0);
        initObjects(systemPluginOsc);
    }
}
