/*
 * Abstract base for the solo routing on/off LEDs. linkToProperties fetches this device's solo
 * facade, a subclass then points buttonSelected at one of the facade's boolean properties, and
 * updateStatus copies that property's value into the selected state.
 */
package pro.alvetro.directout.gui.ace.controls.led.solo;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.solo.AceSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceSoloRoutingOnOffLed extends SoloOnOffLed {

    protected AceSoloFacade soloFacade;

    public AceSoloRoutingOnOffLed(VirtualDeviceFX virtualDeviceFX, String text) {
        super(virtualDeviceFX, 130.0, 25.0, text);
    }

    /**
     * Subclasses call this before they use soloFacade, because this is where it is assigned.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
    }

    @DefaultListenable
    protected ReadOnlyBooleanProperty buttonSelected;

    /**
     * Reads buttonSelected without a null check, so a subclass must have assigned it in
     * linkToProperties first.
     */
    public void updateStatus() {
        boolean selected = buttonSelected.get();
        setSelected(selected);
    }
}
