/*
 * Slot Clock port LED using the shared rule in Led with SC as its own source. It is gray with no
 * signal and blinks green on lock. On sync it is blue when SC is the master clock and green
 * otherwise. Any change of the SCLockSync status or the clock source re-runs the rule.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *Класс реализует светодиод, который показывает состояние линка на Slot Clock порту c выбранным источником синхронизации SC .
 */

public class SCLed extends Led{


    private final PropertyFX syncProperty;
    private final PropertyFX masterClockProperty;
    private final ClockSource clockSource;

    public SCLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(radius);
        syncProperty = virtualDeviceFX.getStatusProperty("SCLockSync");
        masterClockProperty = virtualDeviceFX.getProperty("clockSource");
        clockSource = ClockSource.SC;
        var invalidationListener = (InvalidationListener)observable ->
                updateStatus(syncProperty, masterClockProperty, clockSource);
        // Required because the properties hold the listener only through weak wrappers.
        storeStrongReference(invalidationListener);
        syncProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        masterClockProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        // The initial call makes the LED reflect current values before either property changes.
        updateStatus(syncProperty, masterClockProperty, clockSource);

    }

    public SCLed(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11.0);
    }
}
