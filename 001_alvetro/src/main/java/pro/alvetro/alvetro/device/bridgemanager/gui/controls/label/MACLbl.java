/*
 * Label that shows the device's "mac" status property as text and can be copied to the clipboard.
 * linkToProperties has to look the property up before updateStatus reads it; until then the mac
 * field is null.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.controls.label;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MACLbl extends DefaultLabel {

    private PropertyFX mac;

    public MACLbl(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        enableCopyToClipboard();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        mac = virtualDeviceFX.getStatusProperty("mac");
    }

    @Override
    public void updateStatus() {
        // Casting to Object selects String.valueOf(Object), which turns a null value into the text
        // "null".
        setText(String.valueOf((Object) mac.getValue()));
    }
}
