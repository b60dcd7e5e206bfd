/*
 * Builds license entries for a device family whose mix-sum and plugin-flex licenses each have four
 * instances in the device's value lists, exposed as separate numbered keys. Loudness and automix
 * are single entries, and concrete subclasses do the construction.
 */
package pro.alvetro.directout.facade.licenses;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPMXLicensesFacade extends ASMLicensesFacade {
    public static final String LICENSE_MIX_SUM = "license_mix_sum";
    public static final String LICENSE_PLUGIN_FLEX = "license_plugin_flex";

    protected ProdigyMPMXLicensesFacade(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected Map<String, ValueFX> getLicenseValues() {
        Map<String, ValueFX> valuesMap = new HashMap<>();

        valuesMap.put("license_loudness", getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_LOUDNESS));

        // Keys are numbered from 1 and list indices from 0, so license_mix_sum_3 reads index 2.
        // Each of these lists must hold at least four entries, or List.get throws during
        // construction.
        valuesMap.put("license_mix_sum_1", getLicenseValidValue(virtualDeviceFX, LICENSE_MIX_SUM, 0));
        valuesMap.put("license_mix_sum_2", getLicenseValidValue(virtualDeviceFX, LICENSE_MIX_SUM, 1));
        valuesMap.put("license_mix_sum_3", getLicenseValidValue(virtualDeviceFX, LICENSE_MIX_SUM, 2));
        valuesMap.put("license_mix_sum_4", getLicenseValidValue(virtualDeviceFX, LICENSE_MIX_SUM, 3));

        valuesMap.put("license_plugin_flex_1", getLicenseValidValue(virtualDeviceFX, LICENSE_PLUGIN_FLEX, 0));
        valuesMap.put("license_plugin_flex_2", getLicenseValidValue(virtualDeviceFX, LICENSE_PLUGIN_FLEX, 1));
        valuesMap.put("license_plugin_flex_3", getLicenseValidValue(virtualDeviceFX, LICENSE_PLUGIN_FLEX, 2));
        valuesMap.put("license_plugin_flex_4", getLicenseValidValue(virtualDeviceFX, LICENSE_PLUGIN_FLEX, 3));

        // Only index 0 is read here, the same entry the two-argument overload would pick.
        valuesMap.put("license_automix", getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_AUTOMIX, 0));

        return valuesMap;
    }
}
