/*
 * LED that lights when the device reports DHCP as enabled; linkToProperties must run before
 * updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DHCPLed extends DefaultOnOffLed {


    private PropertyFX dhcpEnabled;

    public DHCPLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,25.0,25.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
    }



    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        dhcpEnabled=virtualDeviceFX.getStatusProperty("dhcpEnabled");
    }

    public void updateStatus() {
        // Only a Boolean true turns the LED on; a null value throws.
        setSelected(dhcpEnabled.getValue().equals(true));
    }
}
