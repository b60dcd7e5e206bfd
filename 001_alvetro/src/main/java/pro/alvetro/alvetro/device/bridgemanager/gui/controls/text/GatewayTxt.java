/*
 * Text field that shows the device's "gateway" status property. updateStatus overwrites any typed
 * text with the property's current value.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.controls.text;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GatewayTxt extends BridgeManagerTextField {

    private PropertyFX gateway;

    public GatewayTxt(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        gateway = virtualDeviceFX.getStatusProperty("gateway");
    }

    @Override
    public void updateStatus() {
        // toString() needs a non-null value. Calling this discards the user's edits.
        setText(gateway.getValue().toString());
    }
}
