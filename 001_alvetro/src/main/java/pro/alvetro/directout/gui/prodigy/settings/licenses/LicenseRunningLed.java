/*
 * Read-only LED showing whether a licensed feature is running. linkToProperties takes the _valid
 * and _running properties from the first value map under the subclass's valueKey. updateStatus
 * disables the LED when the license is not valid, and shows green while running and gray
 * otherwise.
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

public abstract class LicenseRunningLed extends DefaultReadOnlyLed {
    static String VALUE_KEY = "valueKey";
    @DefaultListenable
    private SimpleObjectProperty runningValue;

    @DefaultListenable
    private SimpleObjectProperty validValue;

    LicenseRunningLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        var valueKey = getParameters().get(VALUE_KEY);
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        // Only index 0 is read. A missing key or an empty list throws here.
        Map<String, ValueFX> stringValueFXMap = valuesMap.get(valueKey).get(0);

        ValueFX validValueFX = stringValueFXMap.get("_valid");

        ValueFX runningValueFX = stringValueFXMap.get("_running");

        validValue = validValueFX.valueProperty();
        runningValue = runningValueFX.valueProperty();
    }

    public void updateStatus() {
        Boolean isValid = (Boolean) validValue.get();
        setDisable(!isValid);

        Boolean isRunning = (Boolean) runningValue.get();
        // The cast result is unboxed, so the device must supply a non-null boolean for _running.
        if (isRunning) {
            setGreen();
        } else {
            setGray();
        }
    }

}
