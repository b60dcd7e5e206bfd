/*
 * Read-only LED combining both MADI inputs. It shows the lock state of whichever receiver
 * "selectedMADIRX" picks, and turns blue when that receiver is locked and the sync source is 3.
 * Four properties share one listener, so a change in any of them re-runs updateStatus. That method
 * reads all four values and hands the chosen lock value to check. Only a one-argument constructor
 * exists, and it fixes the radius at 11.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MADISyncLockStatus extends ReadOnlyLed {

    public MADISyncLockStatus(VirtualDeviceFX virtualDeviceFX) {
        super(11);
        final PropertyFX syncSourceProperty = virtualDeviceFX.getProperty("syncSource");
        final PropertyFX selectedMADIRXProperty = virtualDeviceFX.getStatusProperty("selectedMADIRX");
        final PropertyFX MADI1LockSyncProperty = virtualDeviceFX.getStatusProperty("MADI1LockSync");
        final PropertyFX MADI2LockSyncProperty = virtualDeviceFX.getStatusProperty("MADI2LockSync");

        // One lambda is registered on all four properties. It is kept through storeStrongReference
        // because each WeakChangeListener holds it only weakly.
        ChangeListener changeListener = (observable, oldValue, newValue) -> updateStatus(syncSourceProperty, selectedMADIRXProperty, MADI1LockSyncProperty, MADI2LockSyncProperty);
        storeStrongReference(changeListener);
        syncSourceProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        selectedMADIRXProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        MADI1LockSyncProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        MADI2LockSyncProperty.valueProperty().addListener(new WeakChangeListener(changeListener));

        updateStatus(syncSourceProperty, selectedMADIRXProperty, MADI1LockSyncProperty, MADI2LockSyncProperty);
    }

    private void updateStatus(PropertyFX syncSourceProperty, PropertyFX selectedMADIRXProperty, PropertyFX MADI1LockSyncProperty, PropertyFX MADI2LockSyncProperty) {
        Integer source = (Integer) syncSourceProperty.getValue();
        Integer selectedMADIRX = (Integer) selectedMADIRXProperty.getValue();


        Integer madi1LockSyncValue = (Integer) MADI1LockSyncProperty.getValue();
        Integer madi2LockSyncValue = (Integer) MADI2LockSyncProperty.getValue();

        // Receiver 0 uses the MADI1 lock value. Any other selection, such as 1 or 2, uses the
        // MADI2 lock value.
        if (selectedMADIRX == 0) {
            check(source, madi1LockSyncValue);
        }
        else {
            check(source, madi2LockSyncValue);
        }
    }

    /**
     * Lock 3 gives blue when the source is 3 and green otherwise, so source 0 with lock 3 shows
     * green. Lock 1 blinks green with setBlink rather than the faster blink used by the per-input
     * LEDs. Anything else gives gray.
     */
    private void check(Integer source, Integer madiLockSyncValue) {
        if (madiLockSyncValue == 3) {
            if (source == 3) {
                setBlue();
            }
            else {
                setGreen();
            }
        }
        else {
            if (madiLockSyncValue == 1) {
                setBlink(Led.green);
            }
            else {
                setGray();
            }
        }
    }
}
