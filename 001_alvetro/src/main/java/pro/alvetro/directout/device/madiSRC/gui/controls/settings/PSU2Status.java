/*
 * A read-only LED that reads the "psu2Status" status property after linkToProperties has run,
 * showing green when it is true and gray for any other value.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PSU2Status extends DefaultReadOnlyLed {

    private PropertyFX psu2Status;

    public PSU2Status(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        psu2Status = virtualDeviceFX.getStatusProperty("psu2Status");
    }

    public void updateStatus() {
        if (psu2Status.getValue().equals(true)) {
            setGreen();
        } else {
            setGray();
        }
    }
}
