/*
 * A read-only LED that reads the regular "remoteLock" property rather than a status property,
 * showing red when it is true and gray for any other value.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteLockStatus extends DefaultReadOnlyLed {

    private PropertyFX remoteLock;

    public RemoteLockStatus(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // This must run before updateStatus, because the field stays null until then.
        remoteLock = virtualDeviceFX.getProperty("remoteLock");
    }

    public void updateStatus() {
        if (remoteLock.getValue().equals(true)) {
            setRed();
        } else {
            setGray();
        }
    }
}
