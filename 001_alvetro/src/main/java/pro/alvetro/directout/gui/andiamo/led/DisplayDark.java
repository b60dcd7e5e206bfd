/*
 * Binds a clickable on/off LED to the device's displayDark Boolean. A click inverts the stored
 * value, and updateStatus copies it into the selected state.
 */
package pro.alvetro.directout.gui.andiamo.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisplayDark extends DefaultOnOffLed {

    private PropertyFX displayDarkProperty;

    public DisplayDark(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25.0, new DefaultControlParameter[0]);
    }

    /**
     * Must be called before updateStatus, because displayDarkProperty stays null until here; it
     * also installs the click handler and passes the property to wrap.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.displayDarkProperty = virtualDeviceFX.getProperty("displayDark");

        this.setOnMouseClicked(event -> {
            // The handler only writes the inverted value; the LED's selected state is set in
            // updateStatus.
            Boolean value = (Boolean) this.displayDarkProperty.getValue();
            this.displayDarkProperty.setValue(!value);
        });

        this.wrap(virtualDeviceFX, new ComponentDomainElementFX[]{(ComponentDomainElementFX) this.displayDarkProperty});
    }

    public void updateStatus() {
        this.setSelected((Boolean) this.displayDarkProperty.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        this.setShowText(true);
    }
}
