/*
 * Plugs the ProdigyMP input manager patch panel into the generic input manager patch stage content
 * by overriding its panel factory. The entry and the screen coordinates from the base class go
 * straight to the panel's constructor.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.sourcepatch;

import javafx.scene.Node;

import pro.alvetro.directout.device.prodigyMP.gui.controls.sourcepatch.inmng.ProdigyMPInputManagerPatchPanel;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng.InputManagerPatchStageContent;

public class ProdigyMPInputManagerPatchStageContent extends InputManagerPatchStageContent {

    @Override
    protected Node getPatchPanel(ProdigyInputManagerEntryFacade entry, double screenX, double screenY) {
        return new ProdigyMPInputManagerPatchPanel(entry, screenX, screenY);
    }
}
