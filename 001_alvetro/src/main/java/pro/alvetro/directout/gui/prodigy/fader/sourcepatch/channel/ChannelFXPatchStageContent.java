/*
 * Base content for a channel source-patch window. It starts unpinned and hides the pin and id
 * labels. init binds the name label to the channel's label and system label, then asks a subclass
 * for the patch panel and shows it centered.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel;

import javafx.beans.binding.Bindings;
import javafx.scene.Node;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ChannelFXPatchStageContent extends PinnableStageContent {

    public ChannelFXPatchStageContent() {
        super((VirtualDeviceFX) null);

        setPinned(false);
        getPin().setVisible(false);
        labelId.setVisible(false);
        hardcodedIdLabel.setVisible(false);
        separatorLabel.setVisible(false);
    }

    public void init(ChannelFX channelFX, double screenX, double screenY) {
        nameLabel.textProperty().bind(Bindings.concat(channelFX.labelProperty()," (",channelFX.systemLabelProperty(),")"));

        Node patchPanel = getPatchPanel(channelFX, screenX, screenY);
        // A subclass may return null; the content area is then left unset while the name label
        // stays bound.
        if (patchPanel == null) return;
        setContent(patchPanel, ChildStageContent.ContentPos.CENTER);
    }

    protected abstract Node getPatchPanel(ChannelFX channel, double screenX, double screenY);
}
