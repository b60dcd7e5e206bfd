/*
 * Mic-style fader with mute for ACE input channels that fixes both editing and display to gain
 * mode and uses the shared DirectOut meter configuration. It reports spill and custom panels as
 * available, and spilling hands the chosen channels to SpillUtils with this fader's container.
 */
package pro.alvetro.directout.gui.ace.fader;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.MicrophonicRegularFaderWithMute;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class AceMicrophonicFader extends MicrophonicRegularFaderWithMute<AceInputChannelFX> {

    public AceMicrophonicFader(AceInputChannelFX channelFX) {
        super(channelFX);
    }

    public AceMicrophonicFader() {
        super();
    }

    @Override
    protected void init() {
        super.init();
        // Editing and visualization are both set to GAIN, so dragging and the drawn scale use the
        // same units.
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        AceInputChannelFX channelFX = getChannelFX();
        DrawableLayer muteLayer = getLayer("mute");
        // When the channel is cleared, the mute layer's visibility is unbound so it stops
        // following the previous channel; a non-null channel keeps whatever the base class set up.
        if (channelFX == null) {
            muteLayer.visibleProperty().unbind();
            return;
        }
    }

    protected boolean hasSpill() {
        return true;
    }

    protected boolean hasCustomPanels() {
        return true;
    }

    /**
     * The spilled channels open in the container that holds this fader.
     */
    protected void createFloatingObject(ChannelFX... channels) {
        SpillUtils.spillChannels(getContainer(), channels);
    }
}
