/*
 * Read-only LED that is blue while the device's "syncSource" property is 0 and gray for any other
 * value. It is re-evaluated each time that property changes.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InternalSyncLockStatus extends ReadOnlyLed {

    private PropertyFX syncSourceProperty;

    public InternalSyncLockStatus(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11);
    }

    public InternalSyncLockStatus(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(radius);
        syncSourceProperty = virtualDeviceFX.getProperty("syncSource");

        // WeakChangeListener holds this lambda only weakly, so it is first passed to
        // storeStrongReference; without a strong reference it could be collected and the LED would
        // stop updating.
        ChangeListener changeListener = (observable, oldValue, newValue) -> check();
        storeStrongReference(changeListener);
        syncSourceProperty.valueProperty().addListener(new WeakChangeListener(changeListener));

        // Runs once so the LED shows the current source before any change arrives.
        check();
    }

    private void check() {
        if (((Integer) syncSourceProperty.getValue()) == 0) {
            setBlue();
        }
        else {
            setGray();
        }
    }
}
