/*
 * Base fader for channels with plugins. After the parent init it sets both the editing mode and
 * the visualization mode to gain and applies the shared meter configuration. It also turns spill
 * on and spills the given channels into the fader's container.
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

        super();
    }

    @Override
    protected void init() {

        super.init();

        // Editing and display both use gain, so a drag and the drawn position refer to the same
        // scale.
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);

        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }

    /**
     * Returning true turns on spill for every Prodigy plugin-channel fader unless a subclass
     * overrides it.
     */
    protected boolean hasSpill() {

        return true;
    }

    protected void createFloatingObject(ChannelFX... channels) {

        SpillUtils.spillChannels(getContainer(), channels);
    }
}
