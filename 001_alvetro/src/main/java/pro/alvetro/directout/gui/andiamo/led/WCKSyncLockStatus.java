/*
 * Shows word-clock lock status as a read-only LED driven by the integer WCKLockSync status and the
 * syncSource setting. Both properties trigger check with the current lock value, so a change of
 * clock source alone repaints the LED.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WCKSyncLockStatus extends ReadOnlyLed {

    private PropertyFX syncSourceProperty;
    public WCKSyncLockStatus(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11);
    }

    public WCKSyncLockStatus(VirtualDeviceFX virtualDeviceFX, double diameter) {
        super(diameter);

        syncSourceProperty = virtualDeviceFX.getProperty("syncSource");
        PropertyFX WCKLockSyncProperty = virtualDeviceFX.getStatusProperty("WCKLockSync");

        // Ignores its own arguments and rereads WCKLockSync, because it fires on syncSource
        // changes, which matter only to the colour for lock value 3.
        ChangeListener changeListener1 = (observable, oldValue, newValue) -> check((Integer) WCKLockSyncProperty.getValue());
        storeStrongReference(changeListener1);
        syncSourceProperty.valueProperty().addListener(new WeakChangeListener(changeListener1));
        ChangeListener changeListener2 = (observable, oldValue, newValue) -> check((Integer) newValue);
        storeStrongReference(changeListener2);
        WCKLockSyncProperty.valueProperty().addListener(new WeakChangeListener(changeListener2));
        check((Integer) WCKLockSyncProperty.getValue());
    }

    /**
     * Maps the lock value: 0 gray, 1 blinking green, 3 blue when syncSource is 2 and green
     * otherwise; any other value leaves the LED as it was, so for example 2 changes nothing.
     */
    private void check(Integer value) {
        switch (value) {
            case 0:
                setGray();
                break;
            case 1:
                setBlink(Led.green);
                break;
            case 3:
                if (isClockSource()) {
                    setBlue();
                } else {
                    setGreen();
                }
        }
    }

    private boolean isClockSource() {
        return (Integer)syncSourceProperty.getValue() == 2; // value 2 -> WCK is clock source
    }
}
