/*
 * Base for solo routing LEDs. linkToProperties fetches the device's solo facade, and updateStatus
 * copies buttonSelected into the LED's selected state. buttonSelected is never assigned here, so
 * it must be set before updateStatus runs, or get() throws a NullPointerException.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SoloRoutingOnOffLed extends SoloOnOffLed {

    /**
     * Shared solo facade for the device, available to subclasses only after linkToProperties has
     * run.
     */
    protected ProdigyMPSoloFacade soloFacade;

    @DefaultListenable
    protected ReadOnlyBooleanProperty buttonSelected;

    public SoloRoutingOnOffLed(final VirtualDeviceFX virtualDeviceFX, final String text) {
        super(virtualDeviceFX, 130, 25, text);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        this.soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
    }

    @Override
    public void updateStatus() {
        final boolean selected = this.buttonSelected.get();
        this.setSelected(selected);
    }
}
