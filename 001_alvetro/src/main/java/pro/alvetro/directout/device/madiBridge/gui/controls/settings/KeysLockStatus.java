/*
 * LED for the device's "keysLock" flag, red when set and gray otherwise; a click flips the flag.
 */
package pro.alvetro.directout.device.madiBridge.gui.controls.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class KeysLockStatus extends DefaultReadOnlyLed {


    private PropertyFX keysLock;

    public KeysLockStatus(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        keysLock = virtualDeviceFX.getProperty("keysLock");
        setOnMouseClicked(event -> {
            // Assumes a Boolean value. The LED does not change here, only on the next updateStatus
            // call.
            keysLock.setValue(!(Boolean) keysLock.getValue());
        });
    }

    public void updateStatus() {
        // Requires linkToProperties to have run first, since keysLock is null until then.
        if (keysLock.getValue().equals(true)) {
            setRed();
        } else {
            setGray();
        }
    }


}
