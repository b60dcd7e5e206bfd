/*
 * Abstract license facade for devices with one loudness license and one automix license, plus four
 * indexed mix-sum licenses and four indexed plugin-flex licenses. Because the class is abstract, a
 * subclass has to be instantiated to use it.
 */
package pro.alvetro.directout.facade.licenses;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPMXLicensesFacade extends ProdigyLicensesFacade {

    public final static String LICENSE_LOUDNESS = "license_loudness";
    public final static String LICENSE_AUTOMIX = "license_automix";
    public final static String LICENSE_MIX_SUM = "license_mix_sum";
    public final static String LICENSE_PLUGIN_FLEX = "license_plugin_flex";

    protected ProdigyMPMXLicensesFacade(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected Map<String, ValueFX> getLicenseValues() {
        Map<String, ValueFX> valuesMap = new HashMap<>();
        valuesMap.put(LICENSE_LOUDNESS, getLicenseValidValue(virtualDeviceFX, LICENSE_LOUDNESS));
        valuesMap.put(LICENSE_MIX_SUM +"_1", getLicenseValidValue(virtualDeviceFX, LICENSE_MIX_SUM, 0));
        valuesMap.put(LICENSE_MIX_SUM +"_2", getLicenseValidValue(virtualDeviceFX, LICENSE_MIX_SUM, 1));
        valuesMap.put(LICENSE_MIX_SUM +"_3", getLicenseValidValue(virtualDeviceFX, LICENSE_MIX_SUM, 2));
        valuesMap.put(LICENSE_MIX_SUM +"_4", getLicenseValidValue(virtualDeviceFX, LICENSE_MIX_SUM, 3));
        valuesMap.put(LICENSE_PLUGIN_FLEX +"_1", getLicenseValidValue(virtualDeviceFX, LICENSE_PLUGIN_FLEX, 0));
        valuesMap.put(LICENSE_PLUGIN_FLEX +"_2", getLicenseValidValue(virtualDeviceFX, LICENSE_PLUGIN_FLEX, 1));
        valuesMap.put(LICENSE_PLUGIN_FLEX +"_3", getLicenseValidValue(virtualDeviceFX, LICENSE_PLUGIN_FLEX, 2));
        valuesMap.put(LICENSE_PLUGIN_FLEX +"_4", getLicenseValidValue(virtualDeviceFX, LICENSE_PLUGIN_FLEX, 3));
        valuesMap.put(LICENSE_AUTOMIX, getLicenseValidValue(virtualDeviceFX, LICENSE_AUTOMIX, 0));
        return valuesMap;
    }
}
