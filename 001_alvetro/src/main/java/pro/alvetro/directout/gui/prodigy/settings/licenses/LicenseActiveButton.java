/*
 * Toggle control that switches a licensed feature on or off on the device and shows whether the
 * feature may be used. linkToProperties looks up the first value map under the subclass's valueKey
 * parameter. It keeps the active, _valid, _demo and _demo_expired properties and wires mouse
 * clicks to onAction. updateStatus then reads those four values to set the disabled and selected
 * state. linkToProperties must run before updateStatus, because the property fields stay null
 * until it does.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class LicenseActiveButton extends DefaultOnOffLed {
    static String VALUE_KEY = "valueKey";

    @DefaultListenable
    private SimpleObjectProperty validValue;

    @DefaultListenable
    private SimpleObjectProperty activeValue;

    @DefaultListenable
    private SimpleObjectProperty demoValue;

    @DefaultListenable
    private SimpleObjectProperty demoExpiredValue;

    LicenseActiveButton(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        var valueKey = getParameters().get(VALUE_KEY);
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        // Only the first map in the list for this key is used. A key that is absent from the
        // device's value map, or an empty list, throws here.
        Map<String, ValueFX> stringValueFXMap = valuesMap.get(valueKey).get(0);

        ValueFX activeValueFX = stringValueFXMap.get("active");
        activeValue = activeValueFX.valueProperty();

        ValueFX validValueFX = stringValueFXMap.get("_valid");
        validValue = validValueFX.valueProperty();

        ValueFX demoValueFX = stringValueFXMap.get("_demo");
        demoValue = demoValueFX.valueProperty();

        ValueFX demoExpiredValueFX = stringValueFXMap.get("_demo_expired");
        demoExpiredValue = demoExpiredValueFX.valueProperty();

        setOnMouseClicked(e -> onAction(activeValueFX));
    }

    protected void onAction(ValueFX activeValueFX) {
        // Flips the stored boolean directly. The OSC and SNMP subclasses override this to put a
        // confirmation alert in front of switching on.
        activeValueFX.setValue(!((boolean) activeValueFX.getValue()));
    }

    public void updateStatus() {
        Boolean isValid = (Boolean) validValue.get();
        Boolean isDemo = (Boolean) demoValue.get();
        Boolean isDemoExpired = (Boolean) demoExpiredValue.get();
        Boolean isActive = (Boolean) activeValue.get();

        // Usable with a valid license or with a demo that has not yet expired
        setDisable(!isValid && (!isDemo || isDemoExpired));

        setSelected(isActive);
    }

}
