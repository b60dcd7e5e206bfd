/*
 * Supplies the input-manager patch stage with a ProdigyMC-specific panel by overriding the one
 * factory method the parent stage content calls.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.sourcepatch;

import javafx.scene.Node;

import pro.alvetro.directout.device.prodigyMC.gui.controls.sourcepatch.ProdigyMCInputManagerPatchPanel;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng.InputManagerPatchStageContent;

public class ProdigyMCInputManagerPatchStageContent extends InputManagerPatchStageContent {

    /**
     * Builds a new panel on every call, passing the entry and the screen coordinates straight
     * through.
     */
    @Override
    protected Node getPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        return new ProdigyMCInputManagerPatchPanel(entryFacade, screenX, screenY);
    }

}
