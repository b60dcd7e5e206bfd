/*
 * Label that shows the device's "ip" status property as text, with copying to the clipboard
 * enabled in setup. linkToProperties must run before updateStatus, because the ip field stays null
 * until the property has been looked up.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.controls.label;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Shows the device's current IP address.
 */
public class IPLbl extends DefaultLabel {

    private PropertyFX ip;

    public IPLbl(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        enableCopyToClipboard();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ip = virtualDeviceFX.getStatusProperty("ip");
    }

    @Override
    public void updateStatus() {
        // The cast makes Java pick String.valueOf(Object), so a null value is shown as the text
        // "null" instead of throwing.
        setText(String.valueOf((Object) ip.getValue()));
    }
}
