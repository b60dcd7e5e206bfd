/*
 * Shows the lock status of one AES input, chosen by index, on a read-only LED that repaints
 * whenever that status property is invalidated.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESSyncLockStatus extends ReadOnlyLed {

    private PropertyFX AESLockSyncProperty;

    public AESSyncLockStatus(VirtualDeviceFX virtualDeviceFX, int idx) {
        this(virtualDeviceFX, idx, 11.0);
    }

    public AESSyncLockStatus(VirtualDeviceFX virtualDeviceFX, int idx, double size) {
        super(size);
        // The key is built from the index, so idx 5 reads the status property named AES5LockSync.
        this.AESLockSyncProperty = virtualDeviceFX.getStatusProperty("AES" + idx + "LockSync");

        InvalidationListener listener = (o -> this.check(this.AESLockSyncProperty));
        // Stored strongly because the registration below holds the lambda only through a weak
        // wrapper, and otherwise it could be collected.
        super.storeStrongReference(listener);

        AESLockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));

        check(AESLockSyncProperty);
    }

    private void check(PropertyFX AESLockSyncProperty) {
        Integer value = (Integer) AESLockSyncProperty.getValue();
        // A value of 3 gives solid green, 1 gives blinking green and 0 gives gray. Any other value
        // matches no case and leaves the LED as it was.
        switch (value) {
            case 3:
                setGreen();
                break;
            case 1:
                setBlink(Led.green);
                break;
            case 0:
                setGray();
                break;
        }
    }
}
