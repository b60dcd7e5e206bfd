/*
 * Binds the shared license-flag parsing to the first license_home entry. Its constructor is
 * package-private, so it is built from within this package, as LicensesResponseParser does.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.licenses;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;

public class HomeResponseParser extends AbstractLicenseResponseParser {
    HomeResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        // Only the first list entry is used; an absent key or an empty list throws here.
        Map<String, Long> plugin = valuesIdMap.get("license_home").get(0);
        initObjects(plugin);
    }
}
