/*
 * Shows the device's "ip" status property as editable text; linkToProperties sets that property,
 * so it must run before updateStatus reads it.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.controls.text;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class IPTxt extends BridgeManagerTextField {

    private PropertyFX ip;

    public IPTxt(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ip = virtualDeviceFX.getStatusProperty("ip");
    }

    @Override
    public void updateStatus() {
        // The value is shown through its toString, whatever its type.
        setText(ip.getValue().toString());
    }
}
