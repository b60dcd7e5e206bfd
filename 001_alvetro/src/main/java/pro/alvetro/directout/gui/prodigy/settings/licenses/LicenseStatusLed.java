/*
 * Read-only LED showing whether a feature's license is valid. linkToProperties keeps the _valid
 * property from the first value map under the subclass's valueKey. updateStatus turns the LED blue
 * when that value is true and gray when it is false.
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

public abstract class LicenseStatusLed extends DefaultReadOnlyLed {
    protected static final String VALUE_KEY = "valueKey";

    @DefaultListenable
    private SimpleObjectProperty validValue;

    protected LicenseStatusLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        var valueKey = getParameters().get(VALUE_KEY);
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        // Throws if the key is absent or its list is empty.
        Map<String, ValueFX> stringValueFXMap = valuesMap.get(valueKey).get(0);

        ValueFX validValueFX = stringValueFXMap.get("_valid");
        validValue = validValueFX.valueProperty();
    }

    public void updateStatus() {
        Boolean isValid = (Boolean) validValue.get();

        // A null _valid value fails on unboxing rather than falling back to gray.
        if (isValid) {
            setBlue();
        } else {
            setGray();
        }
    }
}
