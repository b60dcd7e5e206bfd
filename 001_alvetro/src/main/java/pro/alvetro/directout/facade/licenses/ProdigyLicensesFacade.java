/*
 * Exposes each license of a device as a read-only JavaFX boolean property, along with an aggregate
 * "all valid" flag and a demo-mode flag. Subclasses supply the map from license name to ValueFX
 * through getLicenseValues. The constructor binds a boolean property to each value and attaches a
 * listener to each one that rescans every license and stores the result in allValidProperty.
 * Writes go through setLicenseValid into the underlying ValueFX, and from there into the bound
 * property and the aggregate.
 */
package pro.alvetro.directout.facade.licenses;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyLicensesFacade {

    public final static String VAL_TC_LICENSE_HOME = "license_home";

    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Keyed by license name, these device values are what setLicenseValid writes into.
     */
    private final Map<String, ValueFX> valuesMap;
    /**
     * Has the same keys as valuesMap, each property bound one way to its ValueFX; names outside
     * the map are absent here, which is why the getters check containsKey first.
     */
    private final Map<String, ReadOnlyBooleanWrapper> propertiesMap;
    private final ReadOnlyBooleanWrapper allValidProperty;
    private final ReadOnlyBooleanWrapper demoModeProperty;

    protected ProdigyLicensesFacade(VirtualDeviceFX virtualDeviceFX) {
        // Must be assigned before getLicenseValues runs, because subclass overrides read
        // virtualDeviceFX while this constructor is still executing.
        this.virtualDeviceFX = virtualDeviceFX;
        valuesMap = getLicenseValues();
        propertiesMap = new HashMap<>();
        allValidProperty = new ReadOnlyBooleanWrapper();

        valuesMap.forEach((licenseName, valueFX) -> {
            ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper();
            booleanWrapper.bind(Bindings.createBooleanBinding(() -> valueFX.getValue(Boolean.class), valueFX.valueProperty()));
            propertiesMap.put(licenseName, booleanWrapper);
        });
        // allValidProperty starts false and is recomputed only when some license property
        // invalidates. The scan stops at the first invalid license: with four licenses and the
        // second one false, it sets false after two checks.
        for (String license: valuesMap.keySet()) {
            ReadOnlyBooleanWrapper property = propertiesMap.get(license);
            property.addListener(new InvalidationSetter(observable -> {
                boolean allValid = true;
                for (String l: valuesMap.keySet()) {
                    if (!isLicenseValid(l)) {
                        allValid = false;
                        break;
                    }
                }
                allValidProperty.set(allValid);
            }));
        }

        demoModeProperty = new ReadOnlyBooleanWrapper();
        PropertyFX demoProperty = virtualDeviceFX.getStatusProperty("demoMode");
        PropertyFX demoExpiredProperty = virtualDeviceFX.getStatusProperty("demoExpired");
        // True only when demoMode is true and demoExpired is false, so an expired demo reports
        // false just like a device not in demo mode.
        demoModeProperty.bind(Bindings.createBooleanBinding(()->{
            Boolean isDemo = demoProperty.getValue(Boolean.class);
            Boolean isDemoExpired = demoExpiredProperty.getValue(Boolean.class);
            return isDemo && !isDemoExpired;
        }, demoProperty.valueProperty(), demoExpiredProperty.valueProperty()));
    }


    protected abstract Map<String, ValueFX> getLicenseValues();

    public ReadOnlyBooleanProperty licenseValidProperty(String license) {
        // Returns null for a name the subclass map did not include, so a caller binding to the
        // result has to handle that case.
        if (!propertiesMap.containsKey(license)) return null;
        return propertiesMap.get(license).getReadOnlyProperty();
    }

    public boolean isLicenseValid(String license) {
        if (!propertiesMap.containsKey(license)) return false;
        return propertiesMap.get(license).get();
    }

    public void setLicenseValid(String license, boolean valid) {
        // Unknown names are ignored; for a known name the ValueFX changes, and the bound validity
        // property follows it.
        if (!valuesMap.containsKey(license)) return;
        valuesMap.get(license).setValue(valid);
    }

    public ReadOnlyBooleanProperty allValidProperty() {
        return allValidProperty.getReadOnlyProperty();
    }

    public boolean isAllValid() {
        return allValidProperty.get();
    }

    public ReadOnlyBooleanProperty demoModeProperty() {
        return demoModeProperty.getReadOnlyProperty();
    }

    public boolean isDemoMode() {
        return demoModeProperty.get();
    }


    /**
     * Reads the "_valid" entry of the idx-th map in the device's value list for the given class
     * name.
     */
    public static ValueFX getLicenseValidValue(VirtualDeviceFX virtualDeviceFX, String name, int idx) {
        return virtualDeviceFX
                .getValuesMap()
                .get(name)
                .get(idx)
                .get("_valid");
    }

    public static ValueFX getLicenseValidValue(VirtualDeviceFX virtualDeviceFX, String name) {
        return getLicenseValidValue(virtualDeviceFX, name, 0);
    }

}
