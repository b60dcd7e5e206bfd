/*
 * Shows the device property "GPO2" as an on/off LED. linkToProperties looks the property up, makes
 * a click invert it and passes it to wrap, and updateStatus copies its value to the LED's selected
 * state. linkToProperties must run before updateStatus or a click, since both read the field it
 * sets.
 */
package pro.alvetro.directout.gui.andiamo.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * General purpose output 2: the LED shows the device property "GPO2", a click inverts it.
 */
public class GPO2 extends DefaultOnOffLed {

    private PropertyFX gpoProperty;

    public GPO2(VirtualDeviceFX virtualDeviceFX, double size) {
        // Starts with no control parameters; the property is attached later, in linkToProperties.
        super(virtualDeviceFX, size, new DefaultControlParameter[0]);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.gpoProperty = virtualDeviceFX.getProperty("GPO2");

        this.setOnMouseClicked(event -> {
            // Reads the current value and writes back its opposite, so each click flips the output
            // once: false becomes true.
            Boolean value = (Boolean) this.gpoProperty.getValue();
            this.gpoProperty.setValue(!value);
        });

        this.wrap(virtualDeviceFX, new ComponentDomainElementFX[]{(ComponentDomainElementFX) this.gpoProperty});
    }

    public void updateStatus() {
        // Mirrors the property onto the LED; called on its own, it does not change the property.
        this.setSelected((Boolean) this.gpoProperty.getValue());
    }
}
