/*
 * Lights blue when the master clock is one of the two internal rates and gray otherwise. It
 * recomputes once at construction and then on each change of the clock source, through a weakly
 * registered listener kept alive by storeStrongReference.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *Класс реализует светодиод, который зажигается при выборе встроенного источника синхронизации.
 */

public class INTLed extends Led {

    private final PropertyFX masterClockProperty;

    public INTLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(radius);
        masterClockProperty = virtualDeviceFX.getProperty("clockSource");
        var invalidationListener = (InvalidationListener)observable ->
                updateStatus(null, masterClockProperty, null);
        storeStrongReference(invalidationListener);
        masterClockProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        updateStatus(null, masterClockProperty, null);

    }

    public INTLed(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11.0);
    }


    @Override
    protected void updateStatus(PropertyFX syncProperty, PropertyFX masterClockProperty, ClockSource clockSource) {
        var clockSource2 = ClockSource.getFromCode((Integer) masterClockProperty.getValue());
        // Example: a clock source of INT_48_KHZ gives blue, while BNC falls to the else branch and
        // gives gray.
        if (clockSource2.equals(ClockSource.INT_44_1_KHZ) || clockSource2.equals(ClockSource.INT_48_KHZ)) {
            setBlue();
        } else {
            setGray();
        }

    }


}
