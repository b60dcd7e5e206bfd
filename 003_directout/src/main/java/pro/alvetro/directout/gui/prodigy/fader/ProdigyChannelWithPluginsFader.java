/*
 * Fader for channels with plugins. After the parent init it sets both the editing and display
 * modes to gain and applies the shared meter configuration. It turns on spill and custom panels,
 * and spilling hands the given channels, together with this fader's container, to SpillUtils.
 */
package pro.alvetro.directout.gui.prodigy.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.DSPChannelFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelWithPluginsFX;

public abstract class ProdigyChannelWithPluginsFader<T extends ChannelWithPluginsFX> extends DSPChannelFader<T> {

    public ProdigyChannelWithPluginsFader(T channelFX, String filename) {
        super(channelFX, filename);
    }

    public ProdigyChannelWithPluginsFader(T channelFX) {
        super(channelFX);
    }

    public ProdigyChannelWithPluginsFader() {
    }

    @Override
    protected void init() {
        // The parent init runs first, so these settings are written after its defaults.
        super.init();

        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);

        // setup the meter specific configuration if any
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }

    @Override
    protected boolean hasSpill() {
        return true;
    }

    @Override
    protected boolean hasCustomPanels() {
        return true;
    }

    @Override
    protected void createFloatingObject(ChannelFX... channels) {
        // The container of this fader is passed along, so spilled channels are placed relative to
        // it.
        SpillUtils.spillChannels(getContainer(), channels);
    }
}
