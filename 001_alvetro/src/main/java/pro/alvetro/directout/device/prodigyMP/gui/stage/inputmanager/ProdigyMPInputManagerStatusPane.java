/*
 * Status pane for the MP variant that lists input-manager facades and gives each entry the MP
 * details, whose double-click opens the matching MP input-manager tab.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.inputmanager;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.device.prodigyMP.facade.inputmanager.ProdigyMPInputManagerFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerStatusPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInputManagerStatusPane extends InputManagerStatusPane<ProdigyMPInputManagerFacade> {

    public ProdigyMPInputManagerStatusPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @NotNull
    @Override
    protected InputManagerEntryDetails getInputManagerEntryDetails(ProdigyInputManagerFacade manager) {
        return new ProdigyMPInputManagerEntryDetails(manager);
    }
}
