/*
 * Drives a round LED from the BNCLockSync status and the selected master clock. One invalidation
 * listener on both values re-runs updateStatus, and the constructor also calls it once so the LED
 * shows current values before any change arrives. The properties hold the listener only through
 * weak wrappers, so this LED keeps it alive with storeStrongReference.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.LockSynch;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *Класс реализует светодиод, который показывает состояние линка на BNC порту c выбранным источником синхронизации BNC.
 */


public class BNCLed extends Led {


    private final PropertyFX syncProperty;
    private final PropertyFX masterClockProperty;
    private final ClockSource clockSource;

    public BNCLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(radius);
        syncProperty = virtualDeviceFX.getStatusProperty("BNCLockSync");
        masterClockProperty = virtualDeviceFX.getProperty("clockSource");
        clockSource = ClockSource.BNC;
        var invalidationListener = (InvalidationListener)observable ->
                updateStatus(syncProperty, masterClockProperty, clockSource);
        // Without this strong reference the weak wrappers would be the only holders of the lambda,
        // which could then be garbage-collected, and the LED would stop updating.
        storeStrongReference(invalidationListener);
        syncProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        masterClockProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        updateStatus(syncProperty, masterClockProperty, clockSource);
    }

    public BNCLed(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11.0);
    }


    @Override
    protected void updateStatus(PropertyFX syncProperty, PropertyFX masterClockProperty, ClockSource clockSource) {
        // Unlike the shared rule in Led, the clockSource argument is ignored here. On SYNCH the
        // LED turns blue when the master clock is either BNC or WCK, so both count as this port's
        // source. A status other than the three tested leaves the colour unchanged.
        if (LockSynch.getFromCode((Integer) syncProperty.getValue()).equals(LockSynch.NO_SIGNAL)) {
            setGray();
        } else if (LockSynch.getFromCode((Integer) syncProperty.getValue()).equals(LockSynch.LOCK)) {
            setBlink(green);
        } else if (LockSynch.getFromCode((Integer) syncProperty.getValue()).equals(LockSynch.SYNCH)) {
            var fromCode = ClockSource.getFromCode((Integer) masterClockProperty.getValue());
            if (fromCode.equals(ClockSource.BNC) || fromCode.equals(ClockSource.WCK)) {
                setBlue();
            } else {
                setGreen();
            }
        }
    }


}
