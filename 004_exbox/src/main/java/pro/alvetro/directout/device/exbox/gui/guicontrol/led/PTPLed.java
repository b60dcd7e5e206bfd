/*
 * Network sync LED that applies Led's four-argument rule with PTP as its own clock source and the
 * fastSRC property as the network source value. It refreshes once at construction and again on
 * each change of the networkSync status or the clock source.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *Класс реализует светодиод, который показывает состояние сетевой синхронизации c выбранным источником синхронизации PTP.
 */

public class PTPLed extends Led{


    private final PropertyFX syncProperty;
    private final PropertyFX masterClockProperty;
    private final PropertyFX fastSRCProperty;
    private final ClockSource clockSource;

    public PTPLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(radius);
        syncProperty = virtualDeviceFX.getStatusProperty("networkSync");
        masterClockProperty = virtualDeviceFX.getProperty("clockSource");
        fastSRCProperty = virtualDeviceFX.getProperty("fastSRC");
        clockSource = ClockSource.PTP;
        var invalidationListener = (InvalidationListener)observable ->
                updateStatus(syncProperty, masterClockProperty, clockSource, fastSRCProperty);
        // Keeps the lambda strongly reachable, since the weak wrappers alone would let it be
        // collected.
        storeStrongReference(invalidationListener);
        syncProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        masterClockProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        updateStatus(syncProperty, masterClockProperty, clockSource, fastSRCProperty);

    }

    public PTPLed(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11.0);
    }
}
