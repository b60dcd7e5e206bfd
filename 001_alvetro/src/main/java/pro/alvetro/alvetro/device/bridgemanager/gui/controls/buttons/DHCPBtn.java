package pro.alvetro.alvetro.device.bridgemanager.gui.controls.buttons;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * DHCP on/off choice of the network settings. Clicking only changes the selection; the setting is
 * sent with apply. updateStatus resets the selection to the device's state.
 */
public class DHCPBtn extends DefaultToggleButton {

    private PropertyFX dhcp;

    public DHCPBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "DHCP");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setMinWidth(USE_PREF_SIZE);
        setMaxWidth(USE_PREF_SIZE);
        setPrefWidth(75);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        dhcp = virtualDeviceFX.getStatusProperty("dhcp");
    }

    @Override
    public void updateStatus() {
        setSelected((Boolean) dhcp.getValue());
    }
}
