/*
 * Read-only LED showing the lock state of the first MADI input, built from three device values:
 * "syncSource", "selectedMADIRX" and "MADI1LockSync". One listener is registered on all three, so
 * a change to any of them re-runs evalMADIStatus. That method reads all three values fresh and
 * picks a colour. The lock value decides first; the sync source and the receiver selection only
 * choose between blue and green.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MADI1SyncLockStatus extends ReadOnlyLed {


    public MADI1SyncLockStatus(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11);
    }

    public MADI1SyncLockStatus(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(radius);
        final PropertyFX syncSourceProperty = virtualDeviceFX.getProperty("syncSource");
        final PropertyFX selectedMADIRXProperty = virtualDeviceFX.getStatusProperty("selectedMADIRX");
        final PropertyFX MADI1LockSyncProperty = virtualDeviceFX.getStatusProperty("MADI1LockSync");

        // One lambda serves all three properties. It is kept through storeStrongReference because
        // each WeakChangeListener holds it only weakly.
        ChangeListener changeListener = (observable, oldValue, newValue) -> evalMADIStatus(syncSourceProperty, selectedMADIRXProperty, MADI1LockSyncProperty);
        storeStrongReference(changeListener);
        syncSourceProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        selectedMADIRXProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        MADI1LockSyncProperty.valueProperty().addListener(new WeakChangeListener(changeListener));

        evalMADIStatus(syncSourceProperty, selectedMADIRXProperty, MADI1LockSyncProperty);
    }

    /**
     * Lock value 3 gives blue only when the source is 3 and receiver 0 is selected; otherwise it
     * gives green. For example, source 3, receiver 1 and lock 3 give green. Lock value 1 blinks
     * green fast, and every other lock value gives gray. A null in any of the three properties
     * throws on unboxing.
     */
    private void evalMADIStatus(PropertyFX syncSourceProperty, PropertyFX selectedMADIRXProperty, PropertyFX MADI1LockSyncProperty) {
        Integer source = (Integer) syncSourceProperty.getValue();
        Integer selectedMADI = (Integer) selectedMADIRXProperty.getValue();
        Integer value = (Integer) MADI1LockSyncProperty.getValue();

        if (value == 3) {
            if (source == 3 && selectedMADI == 0) {
                setBlue();
            }
            else {
                setGreen();
            }
        }
        else {
            if (value == 1) {
                setFasterBlink(Led.green);
            }
            else {
                setGray();
            }
        }
    }
}
