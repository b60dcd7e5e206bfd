/*
 * Base stage content for patching a ChannelFX: init binds the name label to "label (system
 * label)", then puts the patch panel from the subclass in the centre.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel;

import javafx.beans.binding.Bindings;
import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.PatchStageContent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class ChannelFXPatchStageContent extends PatchStageContent {

    public void init(ChannelFX source, double screenX, double screenY) {
        nameLabel.textProperty().bind(Bindings.concat(source.labelProperty(), " (", source.systemLabelProperty(), ")"));

        var content = getPatchPanel(source, screenX, screenY);
        // A subclass may return null; the content then stays unset, but the name label is already
        // bound.
        if (content == null)
            return;

        setContent(content, ChildStageContent.ContentPos.CENTER);
    }

    protected abstract Node getPatchPanel(ChannelFX source, double screenX, double screenY);
}
