/*
 * A meter eye for the slot input channels with a fixed count of 32 that follows no device
 * property. A primary double-click opens the input, ANALOG and ANALOG_4 tabs.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.eyes;

import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo3SlotsINEye extends Andiamo3MeterEye {

    public Andiamo3SlotsINEye(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, RADIUS_DEFAULT);
    }

    public Andiamo3SlotsINEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        // A plain SimpleIntegerProperty of 32 is never updated here, so the displayed count stays
        // at 32.
        super(virtualDeviceFX, radius, Andiamo3Facade.getInstance(virtualDeviceFX).getSlotInputChannels(), new SimpleIntegerProperty(32));
    }

    @Override
    protected TabKey[] getSpecificTabKeys() {
        return new TabKey[]{Andiamo3TabNames.INPUT, Andiamo3TabNames.Input.ANALOG, Andiamo3TabNames.InputOutput.Analog.ANALOG_4};
    }
}
