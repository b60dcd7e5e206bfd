/*
 * A meter eye for the slot output channels, always sized at 32 because its count is a constant
 * property. A primary double-click opens the output, ANALOG and ANALOG_4 tabs.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.eyes;

import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo3SlotsOUTEye extends Andiamo3MeterEye {

    public Andiamo3SlotsOUTEye(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, RADIUS_DEFAULT);
    }

    public Andiamo3SlotsOUTEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        // The count of 32 is a fresh property that nothing here changes, unlike the MADI and
        // network eyes, whose counts follow the facades.
        super(virtualDeviceFX, radius, Andiamo3Facade.getInstance(virtualDeviceFX).getSlotOutputChannels(), new SimpleIntegerProperty(32));
    }

    @Override
    protected TabKey[] getSpecificTabKeys() {
        return new TabKey[]{Andiamo3TabNames.OUTPUT, Andiamo3TabNames.Output.ANALOG, Andiamo3TabNames.InputOutput.Analog.ANALOG_4};
    }
}
