/*
 * SFP port LED using the shared rule in Led with SFP as its own source. It is gray with no signal
 * and blinks green on lock. On sync it is blue when SFP is the master clock and green otherwise.
 * Changes of the SFPLockSync status or the clock source re-run the rule.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *Класс реализует светодиод, который показывает состояние линка на SFP порту c выбранным источником синхронизации SFP.
 */

public class SFPLed extends Led{


    private final PropertyFX syncProperty;
    private final PropertyFX masterClockProperty;
    private final ClockSource clockSource;

    public SFPLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(radius);
        syncProperty = virtualDeviceFX.getStatusProperty("SFPLockSync");
        masterClockProperty = virtualDeviceFX.getProperty("clockSource");
        clockSource = ClockSource.SFP;
        var invalidationListener = (InvalidationListener)observable ->
                updateStatus(syncProperty, masterClockProperty, clockSource);
        // Required because the properties hold the listener only through weak wrappers.
        storeStrongReference(invalidationListener);
        syncProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        masterClockProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        // The initial call makes the LED show current values before either property changes.
        updateStatus(syncProperty, masterClockProperty, clockSource);

    }

    public SFPLed(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11.0);
    }


}
