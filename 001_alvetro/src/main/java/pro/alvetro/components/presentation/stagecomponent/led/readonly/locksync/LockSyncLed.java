/*
 * Shows a lock/sync state on a read-only circular LED: callers set a LockSyncStatus through
 * setStatus or statusProperty, and the property's invalidated hook turns each value into one
 * appearance call on the inherited LED. Every change first resets visibility, enablement and the
 * off color, then applies the case for the new value, so no earlier state carries into the next. A
 * new LED starts at NO_LOCK.
 */
package pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;

public class LockSyncLed extends ReadOnlyLed {

    private ObjectProperty<LockSyncStatus> status;

    public LockSyncLed() {
        init();
    }

    public LockSyncLed(double radius) {
        super(radius);
        init();
    }

    private void init() {
        // Overriding invalidated runs the mapping on every real change of value; setting the same
        // status again does nothing, and setting null reaches the switch, which throws
        // NullPointerException.
        status = new SimpleObjectProperty<LockSyncStatus>() {
            @Override
            protected void invalidated() {
                setVisible(true);
                setDisable(false);
                setDefaultOffColor();
                switch (getStatus()) {
                    case NO_LOCK:
                        setGray();
                        break;
                    case LOCK:
                        setBlink(green);
                        break;
                    case SYNC:
                        setGreen();
                        break;
                    case SRC:
                        setYellow();
                        break;
                    case MASTER:
                        setBlue();
                        break;
                    case MIXED_SRC:
                        bindOffColor(yellow);
                        setSlowerBlink(green);
                        break;
                    case MIXED_SRC_MASTER:
                        bindOffColor(yellow);
                        setSlowerBlink(blue);
                        break;
                    case NO_LOCK_MASTER:
                        setBlink(red);
                        break;
                    case INVISIBLE:
                        setGray();
                        setVisible(false);
                        break;
                    // DISABLED has no case of its own, so it lands here: gray and disabled.
                    default:
                        setGray();
                        setDisable(true);
                }
            }
        };

        setStatus(LockSyncStatus.NO_LOCK);
    }

    public ObjectProperty<LockSyncStatus> statusProperty() {
        return status;
    }

    public void setStatus(LockSyncStatus state) {
        status.set(state);
    }

    public LockSyncStatus getStatus() {
        return status.get();
    }
}
