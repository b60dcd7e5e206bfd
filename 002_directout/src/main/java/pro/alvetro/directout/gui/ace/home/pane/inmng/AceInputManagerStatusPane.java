/*
 * Ace variant of the input manager status pane, typed to the Ace manager facade; each manager gets
 * an Ace entry details view, so its double-click opens the Ace input manager tab.
 */
package pro.alvetro.directout.gui.ace.home.pane.inmng;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerStatusPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInputManagerStatusPane extends InputManagerStatusPane<AceInputManagerFacade> {

    public AceInputManagerStatusPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected @NotNull InputManagerEntryDetails getInputManagerEntryDetails(ProdigyInputManagerFacade manager) {
        return new AceInputManagerEntryDetails(manager);
    }
}
