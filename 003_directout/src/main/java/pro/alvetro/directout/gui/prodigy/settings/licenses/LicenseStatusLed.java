/*
 * A read-only LED that shows whether a license is valid: blue when the device reports it valid,
 * gray otherwise. The license key is stored as a control parameter. linkToProperties uses that key
 * to find the entry's "_valid" value in the device values map. updateStatus reads that value.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LicenseStatusLed extends DefaultReadOnlyLed {

    protected static final String VALUE_KEY = "valueKey";
    /**
     * Set in linkToProperties, which must run before updateStatus reads it.
     */
    @DefaultListenable
    private SimpleObjectProperty validValue;

    protected LicenseStatusLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public LicenseStatusLed(VirtualDeviceFX virtualDeviceFX, String licenseKey) {
        super(virtualDeviceFX, new DefaultControlParameter(VALUE_KEY, licenseKey));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String valueKey = (String) getParameters().get(VALUE_KEY);
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        // Assumes the device has an entry for this key with at least one map, and takes the first
        // map only.
        Map<String, ValueFX> stringValueFXMap = valuesMap.get(valueKey).get(0);
        ValueFX validValueFX = stringValueFXMap.get("_valid");
        validValue = validValueFX.valueProperty();
    }

    @Override
    public void updateStatus() {
        Boolean isValid = (Boolean) validValue.get();
        if(isValid){
            setBlue();
        }else{
            setGray();
        }
    }
}
