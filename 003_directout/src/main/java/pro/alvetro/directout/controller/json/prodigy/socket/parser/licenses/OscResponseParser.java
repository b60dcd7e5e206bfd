/*
 * Binds the shared license-flag parsing to the first entry under license_osc in the values-id map.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;

public class OscResponseParser extends AbstractLicenseResponseParser {
    public OscResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        // Only the first list entry is used; an absent key or an empty list throws here.
        Map<String, Long> plugin = valuesIdMap.get("license_osc").get(0);
        initObjects(plugin);
    }
}
