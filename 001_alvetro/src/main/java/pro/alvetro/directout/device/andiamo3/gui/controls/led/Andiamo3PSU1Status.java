/*
 * Read-only LED that shows the state of power supply 1 as a colour. linkToProperties takes the
 * status property from the device facade. updateStatus maps OFF to gray, OK to green, ERROR to red
 * and NOT_STABLE to a blinking green.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3PSU1Status extends DefaultReadOnlyLed {

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.PSUStatus> psuStatus;

    public Andiamo3PSU1Status(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 11d);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        psuStatus = Andiamo3Facade.getInstance(virtualDeviceFX).psu1StatusProperty();
    }

    @Override
    public void updateStatus() {
        final Andiamo3Data.PSUStatus status = psuStatus.get();
        // Switching on a null enum throws NullPointerException, so the status property must hold a
        // value when updateStatus runs.
        switch (status) {
        case OFF:
            setGray();
            break;
        case OK:
            setGreen();
            break;
        case ERROR:
            setRed();
            break;
        case NOT_STABLE:
            setBlink(green);
            break;
        // A status constant not listed above leaves the LED as it was.
        default:
            break;
        }
    }
}
