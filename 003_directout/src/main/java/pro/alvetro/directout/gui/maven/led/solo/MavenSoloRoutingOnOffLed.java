/*
 * Abstract base for the L and R solo routing LEDs. It is 130 wide, fetches the device's solo
 * facade when linked, and takes its lit state from buttonSelected.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenSoloRoutingOnOffLed extends SoloOnOffLed {

    protected MavenSoloFacade soloFacade;

    public MavenSoloRoutingOnOffLed(VirtualDeviceFX virtualDeviceFX, String text) {
        super(virtualDeviceFX, 130.0, 25.0, text);
    }

    /**
     * Leaves buttonSelected unset; each subclass assigns it right after calling this method.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
    }

    /**
     * Must be assigned before updateStatus runs, since get() on a null field throws
     * NullPointerException.
     */
    @DefaultListenable
    protected ReadOnlyBooleanProperty buttonSelected;

    /**
     * No other state is consulted: the LED is lit exactly when the flag is true.
     */
    public void updateStatus() {
        boolean selected = buttonSelected.get();
        setSelected(selected);
    }
}
