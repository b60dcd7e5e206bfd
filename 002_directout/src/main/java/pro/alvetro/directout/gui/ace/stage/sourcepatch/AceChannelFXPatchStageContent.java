/*
 * Supplies the Ace patch panel for a channel FX, built from that channel's virtual device, the
 * channel itself and the screen position.
 */
package pro.alvetro.directout.gui.ace.stage.sourcepatch;

import javafx.scene.Node;

import pro.alvetro.directout.gui.ace.controls.sourcepatch.AceChannelFXPatchPanel;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel.ChannelFXPatchStageContent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class AceChannelFXPatchStageContent extends ChannelFXPatchStageContent {
    @Override
    protected Node getPatchPanel(ChannelFX channelFX, double screenX, double screenY) {
        return new AceChannelFXPatchPanel(channelFX.getVirtualDeviceFX(), channelFX, screenX, screenY);
    }
}
