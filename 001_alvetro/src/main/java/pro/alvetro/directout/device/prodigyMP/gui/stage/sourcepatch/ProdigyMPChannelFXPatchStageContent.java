/*
 * Supplies the panel shown when a source is patched to a channel. It overrides the base stage
 * content's panel factory and builds the ProdigyMP panel from the channel's own virtual device,
 * the channel and the given screen position.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.sourcepatch;

import javafx.scene.Node;

import pro.alvetro.directout.device.prodigyMP.gui.controls.sourcepatch.channelfx.ProdigyMPChannelFXPatchPanel;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel.ChannelFXPatchStageContent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMPChannelFXPatchStageContent extends ChannelFXPatchStageContent {

    @Override
    protected Node getPatchPanel(ChannelFX channelFX, double screenX, double screenY) {
        return new ProdigyMPChannelFXPatchPanel(channelFX.getVirtualDeviceFX(), channelFX, screenX, screenY);
    }
}
