/*
 * Supplies the Ace patch panel for an input manager entry by handing the entry facade and screen
 * coordinates straight to the panel.
 */
package pro.alvetro.directout.gui.ace.stage.sourcepatch;

import javafx.scene.Node;

import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.AceInputManagerPatchPanel;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng.InputManagerPatchStageContent;

public class AceInputManagerPatchStageContent extends InputManagerPatchStageContent {
    /**
     * Overrides the hook the inherited patch stage content calls to obtain the panel node.
     */
    @Override
    protected Node getPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        return new AceInputManagerPatchPanel(entryFacade, screenX, screenY);
    }
}
