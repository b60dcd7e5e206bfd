/*
 * Shows a rectangular on/off LED whose size follows two observable values and whose look follows a
 * lock/sync status. Each status change first restores the LED to visible, enabled and the default
 * off colour. It then applies that status's colour, blink or hidden/disabled state. The standard
 * click listener is removed, so only status changes alter the LED.
 */
package pro.alvetro.components.presentation.util.moseyecmeter;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableDoubleValue;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;

public class MosEyecBackgroundLed extends OnOffLed {

    private ObjectProperty<LockSyncStatus> status;

    public MosEyecBackgroundLed(ObservableDoubleValue width, ObservableDoubleValue height) {
        // The starting size comes from the current values, and the bindings below keep the shape
        // resized whenever they change.
        super(width.get(), height.get());
        Rectangle ledShape = getLedShape();
        ledShape.widthProperty().bind(width);
        ledShape.heightProperty().bind(height);
        init();
    }

    private void init() {
        getLedShape().setStrokeType(StrokeType.OUTSIDE);
        removeStandardClickListener();
        // invalidated runs only when the value actually changes. The reset lines first keep
        // effects of the previous status, such as hiding, disabling or a bound off colour, from
        // carrying over.
        status = new SimpleObjectProperty<LockSyncStatus>() {
            @Override
            protected void invalidated() {
                setVisible(true);
                setDisable(false);
                setDefaultOffColor();
                switch (getStatus()) {
                    case INVISIBLE:
                        setGray();
                        setVisible(false);
                        break;
                    case NO_LOCK:
                        setGray();
                        break;
                    case LOCK:
                        setBlink(Led.green);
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
                        // For mixed states, the off phase is bound to yellow while the LED blinks
                        // slowly in green or blue.
                        bindOffColor(Led.yellow);
                        setSlowerBlink(Led.green);
                        break;
                    case MIXED_SRC_MASTER:
                        bindOffColor(Led.yellow);
                        setSlowerBlink(Led.blue);
                        break;
                    case NO_LOCK_MASTER:
                        setSlowerBlink(Led.red);
                        break;
                    case DISABLED:
                        setGray();
                        setDisable(true);
                        break;
                    default:
                        break;
                }
            }
        };
        // The property starts out null, so setting NO_LOCK counts as a change and runs the switch
        // once, leaving the LED gray.
        setStatus(LockSyncStatus.NO_LOCK);
    }

    public ObjectProperty<LockSyncStatus> statusProperty () { return status; }
    public void setStatus(LockSyncStatus status) { this.status.set(status); }
    public LockSyncStatus getStatus() { return status.get(); }
}
