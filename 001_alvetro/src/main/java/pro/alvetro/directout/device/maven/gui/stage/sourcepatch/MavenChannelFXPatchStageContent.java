/*
 * Makes the channel patch stage use a Maven-specific patch panel, built from the channel's own
 * device, the channel and the screen position.
 */
package pro.alvetro.directout.device.maven.gui.stage.sourcepatch;

import javafx.scene.Node;

import pro.alvetro.directout.device.maven.gui.controls.sourcepatch.MavenChannelFXPatchPanel;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.channel.ChannelFXPatchStageContent;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class MavenChannelFXPatchStageContent extends ChannelFXPatchStageContent
{
    @Override
    protected Node getPatchPanel(ChannelFX channelFX, double screenX, double screenY)
    {
        // The device is read from channelFX itself, so the panel is always given the device that
        // the channel belongs to.
        return new MavenChannelFXPatchPanel(channelFX.getVirtualDeviceFX(), channelFX, screenX, screenY);
    }
}
