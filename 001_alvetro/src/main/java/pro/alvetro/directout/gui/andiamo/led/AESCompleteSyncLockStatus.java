/*
 * Drives one read-only LED from the lock status of sixteen AES inputs and from the syncSource
 * setting. The constructor looks up all seventeen properties, registers one shared invalidation
 * listener on each and paints the initial state. Every later change to any of them reruns check,
 * which recomputes the colour from scratch rather than from the change itself. In check, a value
 * of 3 on any input outranks a value of 1, and syncSource picks blue or green in both cases. No
 * state is kept besides the property references.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Sums up all sixteen inputs on a single LED, whereas AESSyncLockStatus follows just one input
 * chosen by index.
 */
public class AESCompleteSyncLockStatus extends ReadOnlyLed {

    /**
     * Read on every check; a value of exactly 1 makes the LED blue rather than green.
     */
    private PropertyFX syncSourceProperty;

    /**
     * One status property per input, AES1 to AES16, each expected to hold an Integer that check
     * compares with 3 and 1.
     */
    private PropertyFX AES1LockSyncProperty;
    private PropertyFX AES2LockSyncProperty;
    private PropertyFX AES3LockSyncProperty;
    private PropertyFX AES4LockSyncProperty;
    private PropertyFX AES5LockSyncProperty;
    private PropertyFX AES6LockSyncProperty;
    private PropertyFX AES7LockSyncProperty;
    private PropertyFX AES8LockSyncProperty;
    private PropertyFX AES9LockSyncProperty;
    private PropertyFX AES10LockSyncProperty;
    private PropertyFX AES11LockSyncProperty;
    private PropertyFX AES12LockSyncProperty;
    private PropertyFX AES13LockSyncProperty;
    private PropertyFX AES14LockSyncProperty;
    private PropertyFX AES15LockSyncProperty;
    private PropertyFX AES16LockSyncProperty;

    /**
     * Uses a default LED size of 11.0.
     */
    public AESCompleteSyncLockStatus(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11.0);
    }

    public AESCompleteSyncLockStatus(VirtualDeviceFX virtualDeviceFX, double size) {
        super(size);

        // The sync source is read through getProperty, unlike the lock values below, which come
        // from getStatusProperty.
        this.syncSourceProperty = virtualDeviceFX.getProperty("syncSource");

        this.AES1LockSyncProperty = virtualDeviceFX.getStatusProperty("AES1LockSync");
        this.AES2LockSyncProperty = virtualDeviceFX.getStatusProperty("AES2LockSync");
        this.AES3LockSyncProperty = virtualDeviceFX.getStatusProperty("AES3LockSync");
        this.AES4LockSyncProperty = virtualDeviceFX.getStatusProperty("AES4LockSync");
        this.AES5LockSyncProperty = virtualDeviceFX.getStatusProperty("AES5LockSync");
        this.AES6LockSyncProperty = virtualDeviceFX.getStatusProperty("AES6LockSync");
        this.AES7LockSyncProperty = virtualDeviceFX.getStatusProperty("AES7LockSync");
        this.AES8LockSyncProperty = virtualDeviceFX.getStatusProperty("AES8LockSync");
        this.AES9LockSyncProperty = virtualDeviceFX.getStatusProperty("AES9LockSync");
        this.AES10LockSyncProperty = virtualDeviceFX.getStatusProperty("AES10LockSync");
        this.AES11LockSyncProperty = virtualDeviceFX.getStatusProperty("AES11LockSync");
        this.AES12LockSyncProperty = virtualDeviceFX.getStatusProperty("AES12LockSync");
        this.AES13LockSyncProperty = virtualDeviceFX.getStatusProperty("AES13LockSync");
        this.AES14LockSyncProperty = virtualDeviceFX.getStatusProperty("AES14LockSync");
        this.AES15LockSyncProperty = virtualDeviceFX.getStatusProperty("AES15LockSync");
        this.AES16LockSyncProperty = virtualDeviceFX.getStatusProperty("AES16LockSync");

        // A single listener serves all seventeen properties because check always re-reads every
        // value and so never needs to know which one changed.
        InvalidationListener listener = o -> this.check();
        // The registrations below hold this lambda only through WeakInvalidationListener wrappers,
        // so without another strong reference it could be garbage collected and the LED would stop
        // updating; that is why it is handed to storeStrongReference.
        super.storeStrongReference(listener);

        // With a weak wrapper, registering on the device property does not by itself keep this LED
        // reachable from the device model.
        syncSourceProperty.valueProperty().addListener(new WeakInvalidationListener(listener));

        // Adding an input means changing this block, the field list, the lookups above and both
        // scan methods together, since each of them repeats all sixteen properties.
        AES1LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES2LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES3LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES4LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES5LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES6LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES7LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES8LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES9LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES10LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES11LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES12LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES13LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES14LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES15LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        AES16LockSyncProperty.valueProperty().addListener(new WeakInvalidationListener(listener));

        // Paints the state present at construction, because the listeners react only to later
        // invalidations.
        check();
    }

    /**
     * Chooses among five states in priority order. Example: AES2 at 1 and AES7 at 3 with
     * syncSource 1 gives solid blue, because oneSynced is tested first. With only AES2 at 1 and
     * syncSource 0 the LED blinks green. With no input at 3 or 1 it is gray.
     */
    private void check() {
        if (oneSynced()) {
            if (isClockSource()) {
                setBlue();
            } else {
                setGreen();
            }
            // Returning here stops the blinking branch from overriding a solid colour when other
            // inputs hold 1.
            return;
        }

        if (oneLocked()) {
            if (isClockSource()) {
                setBlink(Led.blue);
            } else {
                setBlink(Led.green);
            }
            return;
        }
        // Reached when no input holds 3 or 1, which includes the case where every input holds some
        // other value.
        setGray();
    }

    /**
     * True only when syncSource holds exactly 1; any other value, such as 0 or 2, makes check use
     * green.
     */
    private boolean isClockSource() {
        return ((Integer)syncSourceProperty.getValue()) == 1;
    }

    /**
     * Scans AES1 to AES16 in order and returns true at the first value equal to 3, so inputs after
     * a match are not read. Each Integer is unboxed for the comparison.
     */
    private boolean oneSynced() {
        Integer AES1LockSyncValue = (Integer) AES1LockSyncProperty.getValue();
        if(AES1LockSyncValue == 3) {
            return true;
        }
        Integer AES2LockSyncValue = (Integer) AES2LockSyncProperty.getValue();
        if(AES2LockSyncValue == 3) {
            return true;
        }
        Integer AES3LockSyncValue = (Integer) AES3LockSyncProperty.getValue();
        if(AES3LockSyncValue == 3) {
            return true;
        }
        Integer AES4LockSyncValue = (Integer) AES4LockSyncProperty.getValue();
        if(AES4LockSyncValue == 3) {
            return true;
        }
        Integer AES5LockSyncValue = (Integer) AES5LockSyncProperty.getValue();
        if(AES5LockSyncValue == 3) {
            return true;
        }
        Integer AES6LockSyncValue = (Integer) AES6LockSyncProperty.getValue();
        if(AES6LockSyncValue == 3) {
            return true;
        }
        Integer AES7LockSyncValue = (Integer) AES7LockSyncProperty.getValue();
        if(AES7LockSyncValue == 3) {
            return true;
        }
        Integer AES8LockSyncValue = (Integer) AES8LockSyncProperty.getValue();
        if(AES8LockSyncValue == 3) {
            return true;
        }
        Integer AES9LockSyncValue = (Integer) AES9LockSyncProperty.getValue();
        if(AES9LockSyncValue == 3) {
            return true;
        }
        Integer AES10LockSyncValue = (Integer) AES10LockSyncProperty.getValue();
        if(AES10LockSyncValue == 3) {
            return true;
        }
        Integer AES11LockSyncValue = (Integer) AES11LockSyncProperty.getValue();
        if(AES11LockSyncValue == 3) {
            return true;
        }
        Integer AES12LockSyncValue = (Integer) AES12LockSyncProperty.getValue();
        if(AES12LockSyncValue == 3) {
            return true;
        }
        Integer AES13LockSyncValue = (Integer) AES13LockSyncProperty.getValue();
        if(AES13LockSyncValue == 3) {
            return true;
        }
        Integer AES14LockSyncValue = (Integer) AES14LockSyncProperty.getValue();
        if(AES14LockSyncValue == 3) {
            return true;
        }
        Integer AES15LockSyncValue = (Integer) AES15LockSyncProperty.getValue();
        if(AES15LockSyncValue == 3) {
            return true;
        }
        Integer AES16LockSyncValue = (Integer) AES16LockSyncProperty.getValue();
        // Once inputs 1 to 15 have all failed the test, the last input decides the result
        // directly.
        return AES16LockSyncValue == 3;
    }

    /**
     * Same ordered scan as oneSynced, but matching the value 1. check calls it only after
     * oneSynced returned false, so by then no input holds 3.
     */
    private boolean oneLocked() {
        Integer AES1LockSyncValue = (Integer) AES1LockSyncProperty.getValue();
        if(AES1LockSyncValue == 1) {
            return true;
        }
        Integer AES2LockSyncValue = (Integer) AES2LockSyncProperty.getValue();
        if(AES2LockSyncValue == 1) {
            return true;
        }
        Integer AES3LockSyncValue = (Integer) AES3LockSyncProperty.getValue();
        if(AES3LockSyncValue == 1) {
            return true;
        }
        Integer AES4LockSyncValue = (Integer) AES4LockSyncProperty.getValue();
        if(AES4LockSyncValue == 1) {
            return true;
        }
        Integer AES5LockSyncValue = (Integer) AES5LockSyncProperty.getValue();
        if(AES5LockSyncValue == 1) {
            return true;
        }
        Integer AES6LockSyncValue = (Integer) AES6LockSyncProperty.getValue();
        if(AES6LockSyncValue == 1) {
            return true;
        }
        Integer AES7LockSyncValue = (Integer) AES7LockSyncProperty.getValue();
        if(AES7LockSyncValue == 1) {
            return true;
        }
        Integer AES8LockSyncValue = (Integer) AES8LockSyncProperty.getValue();
        if(AES8LockSyncValue == 1) {
            return true;
        }
        Integer AES9LockSyncValue = (Integer) AES9LockSyncProperty.getValue();
        if(AES9LockSyncValue == 1) {
            return true;
        }
        Integer AES10LockSyncValue = (Integer) AES10LockSyncProperty.getValue();
        if(AES10LockSyncValue == 1) {
            return true;
        }
        Integer AES11LockSyncValue = (Integer) AES11LockSyncProperty.getValue();
        if(AES11LockSyncValue == 1) {
            return true;
        }
        Integer AES12LockSyncValue = (Integer) AES12LockSyncProperty.getValue();
        if(AES12LockSyncValue == 1) {
            return true;
        }
        Integer AES13LockSyncValue = (Integer) AES13LockSyncProperty.getValue();
        if(AES13LockSyncValue == 1) {
            return true;
        }
        Integer AES14LockSyncValue = (Integer) AES14LockSyncProperty.getValue();
        if(AES14LockSyncValue == 1) {
            return true;
        }
        Integer AES15LockSyncValue = (Integer) AES15LockSyncProperty.getValue();
        if(AES15LockSyncValue == 1) {
            return true;
        }
        Integer AES16LockSyncValue = (Integer) AES16LockSyncProperty.getValue();
        // As in oneSynced, AES16 alone decides the result when no earlier input matched.
        return AES16LockSyncValue == 1;
    }
}
