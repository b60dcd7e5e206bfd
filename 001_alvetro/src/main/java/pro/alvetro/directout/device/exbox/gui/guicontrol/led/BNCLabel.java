/*
 * Shows "WCK" when the device's "bncAsWck" property is true and "BNC" otherwise.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BNCLabel extends DefaultLabel {
    private PropertyFX bncAsWck;

    public BNCLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        bncAsWck = virtualDeviceFX.getProperty("bncAsWck");
    }

    @Override
    public void updateStatus() {
        // Because the comparison is equals(true), any value other than Boolean.TRUE shows "BNC".
        if (bncAsWck.getValue().equals(true)) {
            setText("WCK");
        } else {
            setText("BNC");
        }
    }
}
