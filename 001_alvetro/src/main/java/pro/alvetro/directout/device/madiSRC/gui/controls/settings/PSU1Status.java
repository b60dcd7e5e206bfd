/*
 * A read-only LED that reads the "psu1Status" status property after linkToProperties has run,
 * showing green when it is true and gray for any other value.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PSU1Status extends DefaultReadOnlyLed {

    private PropertyFX psu1Status;

    public PSU1Status(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        psu1Status = virtualDeviceFX.getStatusProperty("psu1Status");
    }

    public void updateStatus() {
        if (psu1Status.getValue().equals(true)) {
            setGreen();
        } else {
            setGray();
        }
    }
}
