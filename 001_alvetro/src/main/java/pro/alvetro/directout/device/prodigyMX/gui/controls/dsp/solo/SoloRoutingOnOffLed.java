/*
 * Base for the fixed 130 by 25 solo routing LEDs. linkToProperties fetches the device's solo
 * facade. A subclass then assigns buttonSelected from that facade, and updateStatus copies the
 * flag into the LED's selected state.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SoloRoutingOnOffLed extends SoloOnOffLed {

    /**
     * Set only by linkToProperties, so it is null until that runs.
     */
    protected ProdigyMXSoloFacade soloFacade;

    @DefaultListenable
    protected ReadOnlyBooleanProperty buttonSelected;

    public SoloRoutingOnOffLed(VirtualDeviceFX virtualDeviceFX, String text) {
        super(virtualDeviceFX, 130d, 25d, text);
    }


    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();
    }

    public void updateStatus() {
        // buttonSelected stays null until a subclass's linkToProperties assigns it, so this must
        // not run before linking.
        final boolean selected = buttonSelected.get();
        setSelected(selected);
    }
}
