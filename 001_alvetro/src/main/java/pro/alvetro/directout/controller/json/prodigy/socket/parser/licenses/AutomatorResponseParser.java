/*
 * Binds the shared license flag parsing to the first map in the "license_automator" list of
 * getValuesIdMap, so the automator fields of a response update that plugin's values.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class AutomatorResponseParser extends AbstractLicenseResponseParser {


    public AutomatorResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, Long> systemPluginAutomator = getValuesIdMap().get("license_automator").get(0);
        initObjects(systemPluginAutomator);
    }
}
