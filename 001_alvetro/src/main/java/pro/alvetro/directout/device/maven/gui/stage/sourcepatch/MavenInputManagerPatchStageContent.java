/*
 * Makes the input manager patch stage use a Maven-specific patch panel for one input manager entry
 * at a screen position.
 */
package pro.alvetro.directout.device.maven.gui.stage.sourcepatch;

import javafx.scene.Node;

import pro.alvetro.directout.device.maven.gui.controls.sourcepatch.MavenInputManagerPatchPanel;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng.InputManagerPatchStageContent;

public class MavenInputManagerPatchStageContent extends InputManagerPatchStageContent
{
    @Override
    protected Node getPatchPanel(ProdigyInputManagerEntryFacade inputManagerEntryFacade, double screenX, double screenY)
    {
        // Unlike the channel variant, no device is passed here. Only the entry facade and the
        // screen coordinates reach the panel, and a new panel is created on each call.
        return new MavenInputManagerPatchPanel(inputManagerEntryFacade, screenX, screenY);
    }
}
