/*
 * Supplies four license entries to the shared facade and keeps one facade per virtual device.
 * Instances come only from getInstance, because the constructor is private. getInstance builds a
 * facade the first time a device is requested and then returns the cached one until deleteInstance
 * drops it, after which the next request builds a new facade.
 */
package pro.alvetro.directout.facade.licenses;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCLicensesFacade extends ASMLicensesFacade {
    public static final String LICENSE_FAST_SRC = "license_fast_src";
    public static final String LICENSE_LOUDNESS = "license_loudness";
    public static final String LICENSE_INPUT_MANAGER = "license_input_manager";
    public static final String LICENSE_SUM_BUS = "license_sum_bus";

    private ProdigyMCLicensesFacade(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected Map<String, ValueFX> getLicenseValues() {
        Map<String, ValueFX> valuesMap = new HashMap<>();

        valuesMap.put(LICENSE_FAST_SRC, getLicenseValidValue(virtualDeviceFX, LICENSE_FAST_SRC));

        // LICENSE_LOUDNESS and VAL_TC_LICENSE_LOUDNESS hold the same string, so this entry's key
        // matches its device value name like the other entries.
        valuesMap.put(LICENSE_LOUDNESS, getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_LOUDNESS));

        valuesMap.put(LICENSE_INPUT_MANAGER, getLicenseValidValue(virtualDeviceFX, LICENSE_INPUT_MANAGER));

        valuesMap.put(LICENSE_SUM_BUS, getLicenseValidValue(virtualDeviceFX, LICENSE_SUM_BUS));

        return valuesMap;
    }

    /**
     * Keyed by the device object, so all callers for one device share a single facade along with
     * its bindings and listeners.
     */
    private static final Map<VirtualDeviceFX, ProdigyMCLicensesFacade> facadeMap = new ConcurrentHashMap<>();

    public static ASMLicensesFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ProdigyMCLicensesFacade(virtualDeviceFX));
        }

        return facadeMap.get(virtualDeviceFX);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }
}
