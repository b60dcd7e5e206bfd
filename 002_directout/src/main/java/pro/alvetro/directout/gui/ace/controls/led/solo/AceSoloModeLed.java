/*
 * Abstract base for solo mode LEDs 130 wide and 25 high. It links the solo facade and its integer
 * solo mode property for subclasses to read. It defines no click handler and no updateStatus of
 * its own.
 */
package pro.alvetro.directout.gui.ace.controls.led.solo;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.solo.AceSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceSoloModeLed extends SoloOnOffLed {

    private static final double BUTTON_WIDTH = 130.0;

    protected AceSoloFacade soloFacade;

    public AceSoloModeLed(VirtualDeviceFX virtualDeviceFX, String text) {
        super(virtualDeviceFX, BUTTON_WIDTH, 25.0, text);
    }

    @DefaultListenable
    protected ReadOnlyIntegerProperty soloMode;

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
        // Subclasses compare this integer property against their own mode; it stays null until
        // this method has run.
        this.soloMode = soloFacade.soloModeProperty();
    }

}
