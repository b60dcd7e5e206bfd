/*
 * Microphonic fader with mute for a Maven input channel that edits and displays its level as gain,
 * meters with the shared DirectOut configuration, and spills selected channels into its own
 * container.
 */
package pro.alvetro.directout.gui.maven.fader;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.MicrophonicRegularFaderWithMute;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class MavenMicrophonicFader extends MicrophonicRegularFaderWithMute<MavenInputChannelFX> {
    public MavenMicrophonicFader(MavenInputChannelFX channelFX) {
        super(channelFX);
    }

    public MavenMicrophonicFader() {
    }

    @Override
    protected void init() {
        super.init();
        // Editing and visualization both use GAIN, so dragging and the drawn level show the same
        // scale.
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
        MavenInputChannelFX channelFX = getChannelFX();
        DrawableLayer muteLayer = getLayer("mute");
        // When the channel is cleared, the mute layer's visibility binding is dropped so it stops
        // following the old channel. A non-null channel gets nothing here beyond the superclass
        // handling.
        if (channelFX == null) {
            muteLayer.visibleProperty().unbind();
            return;
        }
    }

    @Override
    protected boolean hasSpill() {
        return true;
    }

    @Override
    protected boolean hasCustomPanels() {
        return true;
    }

    /**
     * Reached through the spill support enabled by hasSpill; the channels are laid out by
     * SpillUtils in this fader's container.
     */
    @Override
    protected void createFloatingObject(ChannelFX... channels) {
        SpillUtils.spillChannels(getContainer(), channels);
    }
}
