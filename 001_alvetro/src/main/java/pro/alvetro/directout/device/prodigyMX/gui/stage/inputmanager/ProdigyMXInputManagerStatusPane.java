/*
 * Specialises the generic input-manager status pane for ProdigyMX, typed on the ProdigyMX
 * input-manager facade, so the entries it creates are ProdigyMX entry-details controls.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.inputmanager;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.device.prodigyMX.facade.inputmanager.ProdigyMXInputManagerFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.inputmanager.ProdigyMXInputManagerEntryDetails;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerStatusPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerStatusPane
        extends InputManagerStatusPane<ProdigyMXInputManagerFacade> {

    public ProdigyMXInputManagerStatusPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Wraps the given facade in a new ProdigyMX details control, so the result is never null, as
     * the annotation declares.
     */
    @NotNull
    protected InputManagerEntryDetails getInputManagerEntryDetails(
            ProdigyInputManagerFacade inputManagerFacade) {
        return new ProdigyMXInputManagerEntryDetails(inputManagerFacade);
    }
}
