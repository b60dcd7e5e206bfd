/*
 * An on/off LED bound to the device's Boolean "keysLock" property. A click flips the property, and
 * updateStatus selects the LED when it is true. linkToProperties must run first, because it fills
 * the field that both of them read.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class KeysLockSelector extends DefaultOnOffLed {

    private PropertyFX keysLock;

    public KeysLockSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        keysLock = virtualDeviceFX.getProperty("keysLock");
        setOnMouseClicked(event -> {
            // The cast needs a Boolean value; a null value fails when it is unboxed.
            keysLock.setValue(!(Boolean) keysLock.getValue());
        });
        wrap(virtualDeviceFX, keysLock);
    }

    public void updateStatus() {
        // Any value other than true, including false, leaves the LED unselected.
        if (keysLock.getValue().equals(true)) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
    }
}
