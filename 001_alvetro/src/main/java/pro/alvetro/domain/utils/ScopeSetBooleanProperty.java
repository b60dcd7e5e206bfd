/*
 * Boolean property that ignores set and setValue while its attached snapshot is locked, and
 * behaves like a plain SimpleBooleanProperty when no snapshot is attached. The package-private
 * forceSet skips the lock check.
 */
package pro.alvetro.domain.utils;

import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.domain.FX.modelFX.SnapshotFX;

public class ScopeSetBooleanProperty extends SimpleBooleanProperty {

    private SnapshotFX snapshotFX;

    public void setSnapshotFX(SnapshotFX snapshotFX) {
        this.snapshotFX = snapshotFX;
    }


    @Override
    public void set(boolean newValue) {
        // While locked, the write is dropped silently and listeners are not notified.
        if (snapshotFX != null) {
            if (snapshotFX.isLocked()) {
                return;
            }
        }
        forceSet(newValue);
    }

    @Override
    public void setValue(Boolean v) {
        if (snapshotFX != null) {
            if (snapshotFX.isLocked()) {
                return;
            }
        }
        forceSet(v);
    }


    void forceSet(Boolean aBoolean) {
        super.set(aBoolean);
    }
}
