/*
 * Supplies the Prodigy MX patch panel that the base channel FX source patch stage shows, by
 * overriding its panel-building hook.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.sourcepatch;

import javafx.scene.Node;

import pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.channelfx.ProdigyMXChannelFXPatchPanel;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel.ChannelFXPatchStageContent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMXChannelFXPatchStageContent extends ChannelFXPatchStageContent {
    @Override
    protected Node getPatchPanel(ChannelFX channelFX, double screenX, double screenY) {
        // The panel gets the channel's own virtual device as well as the channel, and the screen
        // coordinates are passed through unchanged.
        return new ProdigyMXChannelFXPatchPanel(channelFX.getVirtualDeviceFX(), channelFX, screenX, screenY);
    }
}
