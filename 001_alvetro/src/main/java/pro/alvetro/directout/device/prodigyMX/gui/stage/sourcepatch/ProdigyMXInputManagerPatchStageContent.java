/*
 * Supplies the Prodigy MX input manager patch panel as the node that the base input manager patch
 * stage content displays.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.sourcepatch;

import javafx.scene.Node;

import pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.inmng.ProdigyMXInputManagerPatchPanel;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng.InputManagerPatchStageContent;

public class ProdigyMXInputManagerPatchStageContent extends InputManagerPatchStageContent {
    @Override
    protected Node getPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        // Unlike the channel FX variant, no virtual device is passed here; the panel is built only
        // from the entry facade and the screen coordinates.
        return new ProdigyMXInputManagerPatchPanel(entryFacade, screenX, screenY);
    }
}
