/*
 * Concrete license facade over four license classes, each read at list index 0, with a per-device
 * instance cache so that callers with the same VirtualDeviceFX share one set of bindings.
 */
package pro.alvetro.directout.facade.licenses;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCLicensesFacade extends ProdigyLicensesFacade {

    public final static String LICENSE_FAST_SRC = "license_fast_src";
    public final static String LICENSE_LOUDNESS = "license_loudness";
    public final static String LICENSE_INPUT_MANAGER = "license_input_manager";
    public final static String LICENSE_SUM_BUS = "license_sum_bus";

    private ProdigyMCLicensesFacade(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected Map<String, ValueFX> getLicenseValues() {
        Map<String, ValueFX> valuesMap = new HashMap<>();
        valuesMap.put(LICENSE_FAST_SRC, getLicenseValidValue(virtualDeviceFX, LICENSE_FAST_SRC));
        valuesMap.put(LICENSE_LOUDNESS, getLicenseValidValue(virtualDeviceFX, LICENSE_LOUDNESS));
        valuesMap.put(LICENSE_INPUT_MANAGER, getLicenseValidValue(virtualDeviceFX, LICENSE_INPUT_MANAGER));
        valuesMap.put(LICENSE_SUM_BUS, getLicenseValidValue(virtualDeviceFX, LICENSE_SUM_BUS));
        return valuesMap;
    }

    /**
     * A facade stays here, keyed by its device, until deleteInstance removes it; after that, the
     * next getInstance builds a new one.
     */
    private final static Map<VirtualDeviceFX, ProdigyMCLicensesFacade> facadeMap = new ConcurrentHashMap<>();

    /**
     * Builds the facade on the first request for a device and returns the cached instance after
     * that.
     */
    public static ProdigyLicensesFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            facadeMap.put(virtualDeviceFX, new ProdigyMCLicensesFacade(virtualDeviceFX));
        }
        return facadeMap.get(virtualDeviceFX);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }
}
