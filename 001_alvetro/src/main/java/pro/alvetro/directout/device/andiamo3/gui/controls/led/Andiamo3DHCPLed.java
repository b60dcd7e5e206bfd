/*
 * On/off LED that displays the device's DHCP flag. linkToProperties takes the property from the
 * device facade, and updateStatus sets the selection from it. No click handler is installed, so
 * the LED only displays.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3DHCPLed extends DefaultOnOffLed {

 	@DefaultListenable
    private ReadOnlyBooleanProperty dhcpProperty;

    public Andiamo3DHCPLed(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25d);
    }
    
    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        final Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        this.dhcpProperty = andiamo3Facade.dhcpProperty();
    }
    
    @Override
    public void updateStatus() {
        // getValue returns a Boolean that is unboxed for setSelected, so the property must hold a
        // value.
        this.setSelected(this.dhcpProperty.getValue());
    }
}
