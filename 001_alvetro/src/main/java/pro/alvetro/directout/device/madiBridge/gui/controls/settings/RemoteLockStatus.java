/*
 * Read-only LED for the device's "remoteLock" flag: linkToProperties fetches the property once,
 * and each updateStatus call paints it red when the value is true and gray otherwise.
 */
package pro.alvetro.directout.device.madiBridge.gui.controls.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoteLockStatus extends DefaultReadOnlyLed {


    private PropertyFX remoteLock;

    public RemoteLockStatus(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        remoteLock = virtualDeviceFX.getProperty("remoteLock");
    }


    public void updateStatus() {
        // equals(true) compares against a boxed true, so only a Boolean true turns the LED red.
        if (remoteLock.getValue().equals(true)) {
            setRed();
        } else {
            setGray();
        }
    }


}
