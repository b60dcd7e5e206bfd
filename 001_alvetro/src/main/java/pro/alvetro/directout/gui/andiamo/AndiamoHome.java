/*
 * Base screen for the device that drives two behaviours from device properties. While "muteAll" is
 * true, a task on a timer shared by all instances flips a read-only boolean once a second for the
 * view to follow. When it is false, the boolean is held at false. Entering the snapshot edit scope
 * saves the four label-visibility flags and forces them on, and leaving the scope restores the
 * saved values.
 */
package pro.alvetro.directout.gui.andiamo;

import java.util.Timer;
import java.util.TimerTask;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public abstract class AndiamoHome extends DeviceHome {
    /**
     * Static, so every instance schedules its blink tasks on the same timer.
     */
    private static final Timer muteAllTimer = GUIHelper.getTimer();
    /**
     * Kept as a field so the weakly registered edit-scope listener stays reachable as long as this
     * object.
     */
    private final InvalidationListener editScopeSetInvalidationListener;
    private ReadOnlyBooleanWrapper muteAllTrigger = new ReadOnlyBooleanWrapper(false);
    private TimerTask muteAllTask;
    /**
     * Label flags saved on entering edit scope. They start false, so leaving a scope that was
     * never entered switches all four labels off.
     */
    private boolean oldAesInLabels;
    private boolean oldAnalogInLabels;
    private boolean oldAesOutLabels;
    private boolean oldAnalogOutLabels;
    private PropertyFX aesInLabels;
    private PropertyFX analogInLabels;
    private PropertyFX aesOutLabels;
    private PropertyFX analogOutLabels;
    private final PropertyFX muteAllProperty;

    public AndiamoHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        muteAllProperty = virtualDeviceFX.getProperty("muteAll");
        InvalidationListener invalidationListener = observable -> setMuteAllTrigger();
        storeStrongReference(invalidationListener);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        // Called once directly so a mute that is already on starts blinking without waiting for a
        // change.
        setMuteAllTrigger();

        aesInLabels = virtualDeviceFX.getGuiProperty("aesInLabels");
        analogInLabels = virtualDeviceFX.getGuiProperty("analogInLabels");
        aesOutLabels = virtualDeviceFX.getGuiProperty("aesOutLabels");
        analogOutLabels = virtualDeviceFX.getGuiProperty("analogOutLabels");
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        editScopeSetInvalidationListener = observable -> {
            if (snapshotService.isEditScopeSet()) {
                // Saves the current flags before forcing them true, so that leaving the scope can
                // put them back.
                oldAesInLabels = (Boolean) aesInLabels.getValue();
                oldAnalogInLabels = (Boolean) analogInLabels.getValue();
                oldAesOutLabels = (Boolean) aesOutLabels.getValue();
                oldAnalogOutLabels = (Boolean) analogOutLabels.getValue();
                aesInLabels.setValue(true);
                analogInLabels.setValue(true);
                aesOutLabels.setValue(true);
                analogOutLabels.setValue(true);
            } else {
                aesInLabels.setValue(oldAesInLabels);
                analogInLabels.setValue(oldAnalogInLabels);
                aesOutLabels.setValue(oldAesOutLabels);
                analogOutLabels.setValue(oldAnalogOutLabels);
            }
        };

        ObservableBooleanValue editScopeSetProperty = snapshotService.editScopeSetProperty();
        editScopeSetProperty.addListener(new WeakInvalidationListener(editScopeSetInvalidationListener));
    }

    private void setMuteAllTrigger() {
        // Any running task is cancelled first, so each instance has at most one blink task on the
        // shared timer.
        if (muteAllTask != null) {
            muteAllTask.cancel();
            muteAllTask = null;
        }
        if (muteAllProperty.getValue().equals(true)) {
            muteAllTask = new TimerTask() {
                @Override
                public void run() {
                    muteAllTrigger.set(!muteAllTrigger.get());
                }
            };
            // Starts immediately and repeats every 1000 ms, so the trigger turns true at once and
            // then alternates.
            muteAllTimer.schedule(muteAllTask, 0L, 1000L);
        } else {
            muteAllTrigger.set(false);
            // purge drops the cancelled tasks from the shared timer's queue.
            muteAllTimer.purge();
        }
    }

    public ReadOnlyBooleanProperty getMuteAllTrigger() {
        return muteAllTrigger.getReadOnlyProperty();
    }

    @Override
    public void delete() {
        super.delete();
        // Stops this instance's blink task so it no longer fires after deletion. The timer itself
        // is shared and keeps running.
        if(muteAllTask != null) {
            muteAllTask.cancel();
            muteAllTask = null;
        }
        muteAllTimer.purge();
    }
}
