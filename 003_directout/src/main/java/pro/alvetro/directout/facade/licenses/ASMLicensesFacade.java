/*
 * Turns a virtual device's license validity values into read-only JavaFX boolean properties, with
 * an all-valid flag and three demo-state flags. The constructor asks the subclass for a map of
 * license keys to values. It binds one wrapper to each value and gives each wrapper a listener
 * that rescans all licenses to set the aggregate. setLicenseValid writes back into the source
 * value, and the static helpers find a license's validity value inside the device's nested values
 * map.
 */
package pro.alvetro.directout.facade.licenses;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ASMLicensesFacade {
    public static final String VAL_TC_LICENSE_AUTOMATOR = "license_automator";
    public static final String VAL_TC_LICENSE_BRIDGE = "license_bridge";
    public static final String VAL_TC_LICENSE_EMBER = "license_ember";
    public static final String VAL_TC_LICENSE_OSC = "license_osc";
    public static final String VAL_TC_LICENSE_SNMP = "license_snmp";
    public static final String VAL_TC_LICENSE_HOME = "license_home";
    public static final String VAL_TC_LICENSE_NMOS = "license_nmos";
    public static final String VAL_TC_LICENSE_LOUDNESS = "license_loudness";
    public static final String VAL_TC_LICENSE_AUTOMIX = "license_automix";
    public static final String VAL_TC_LICENSE_DSP_PACK = "license_dsp";

    /**
     * Key of the validity entry inside each per-instance map of a license value list;
     * getLicenseValidValue reads it.
     */
    public static final String VAL_TP_VALID = "_valid";

    protected final VirtualDeviceFX virtualDeviceFX;

    /**
     * Filled once from the subclass and never replaced, so the set of known license keys is fixed
     * at construction.
     */
    private final Map<String, ValueFX> valuesMap;
    protected final Map<String, ReadOnlyBooleanWrapper> propertiesMap;
    private final ReadOnlyBooleanWrapper allValidProperty;

    private final ReadOnlyBooleanWrapper demoModeProperty;
    private final ReadOnlyBooleanWrapper demoEnabled;
    private final ReadOnlyBooleanWrapper demoExpired;

    protected ASMLicensesFacade(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // virtualDeviceFX must be assigned before this call, because subclass implementations read
        // it while their own constructor bodies have not yet run.
        valuesMap = getLicenseValues();
        propertiesMap = new HashMap<>();
        allValidProperty = new ReadOnlyBooleanWrapper();
        // Create a read-only property for each license value
        valuesMap.forEach((licenseName, valueFX) -> {
            ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper();
            // Recomputes whenever the source value property changes, reading the value as Boolean.
            booleanWrapper.bind((ObservableValue) Bindings.createBooleanBinding(
                    () -> (Boolean) valueFX.getValue(Boolean.class),
                    new Observable[]{valueFX.valueProperty()}
            ));
            propertiesMap.put(licenseName, booleanWrapper);
        });

        // Set listeners to all valid property
        for (String license : valuesMap.keySet()) {
            ReadOnlyBooleanWrapper property = propertiesMap.get(license);

            // Every license wrapper gets a listener, and each listener rescans all keys, so the
            // aggregate is true only when every entry reads valid; with three licenses and the
            // second invalid, the scan stops there and sets false.
            property.addListener(new InvalidationSetter(observable -> {
                boolean allValid = true;

                for (String l : valuesMap.keySet()) {
                    if (!isLicenseValid(l)) {
                        allValid = false;
                        break;
                    }
                }

                allValidProperty.set(allValid);
            }));
        }

        // Bind demo-mode property
        PropertyFX demoProperty = virtualDeviceFX.getStatusProperty("demoMode");
        PropertyFX demoExpiredProperty = virtualDeviceFX.getStatusProperty("demoExpired");

        demoModeProperty = new ReadOnlyBooleanWrapper();
        // True only while demo mode is on and not expired: demo true with expired false gives
        // true, while demo true with expired true gives false.
        demoModeProperty.bind((ObservableValue) Bindings.createBooleanBinding(
                () -> {
                    Boolean isDemo = (Boolean) demoProperty.getValue(Boolean.class);
                    Boolean isDemoExpired = (Boolean) demoExpiredProperty.getValue(Boolean.class);

                    return isDemo && !isDemoExpired;
                },
                new Observable[]{demoProperty.valueProperty(), demoExpiredProperty.valueProperty()}
        ));

        demoEnabled = new ReadOnlyBooleanWrapper();
        demoEnabled.bind((ObservableValue) Bindings.createBooleanBinding(
                () -> (Boolean) demoProperty.getValue(Boolean.class),
                new Observable[]{demoProperty.valueProperty()}
        ));

        demoExpired = new ReadOnlyBooleanWrapper();
        demoExpired.bind((ObservableValue) Bindings.createBooleanBinding(
                () -> (Boolean) demoExpiredProperty.getValue(Boolean.class),
                new Observable[]{demoExpiredProperty.valueProperty()}
        ));
    }

    protected abstract Map<String, ValueFX> getLicenseValues();

    /**
     * Returns null instead of a property for a key the subclass did not supply, so callers must
     * check before binding or listening.
     */
    public ReadOnlyBooleanProperty licenseValidProperty(String license) {
        if (!propertiesMap.containsKey(license)) {
            return null;
        }

        return propertiesMap.get(license).getReadOnlyProperty();
    }

    /**
     * An unknown key reads as invalid rather than failing.
     */
    public boolean isLicenseValid(String license) {
        if (!propertiesMap.containsKey(license)) {
            return false;
        }

        return propertiesMap.get(license).get();
    }

    /**
     * Writes to the source value, not the wrapper, because the wrapper is bound and cannot be set
     * directly; the change returns through the binding and the all-valid listener. Unknown keys
     * are ignored.
     */
    public void setLicenseValid(String license, boolean valid) {
        if (!valuesMap.containsKey(license)) {
            return;
        }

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

    public ReadOnlyBooleanProperty demoEnabledProperty() {
        return demoEnabled.getReadOnlyProperty();
    }

    public boolean isDemoEnabled() {
        return demoEnabled.get();
    }

    public ReadOnlyBooleanProperty demoExpiredProperty() {
        return demoExpired.getReadOnlyProperty();
    }

    public boolean isDemoExpired() {
        return demoExpired.get();
    }

    /**
     * Walks the device values map: the name yields a list, idx picks one map from it, and the
     * _valid key in that map yields the value. For example, license_mix_sum with idx 2 reads the
     * third list entry.
     */
    public static ValueFX getLicenseValidValue(VirtualDeviceFX virtualDeviceFX, String name, int idx) {
        return (ValueFX) ((Map) ((List) virtualDeviceFX.getValuesMap()
                .get(name))
                .get(idx))
                .get(VAL_TP_VALID);
    }

    /**
     * Shortcut to the first list entry, for licenses with a single instance.
     */
    public static ValueFX getLicenseValidValue(VirtualDeviceFX virtualDeviceFX, String name) {
        return getLicenseValidValue(virtualDeviceFX, name, 0);
    }
}
