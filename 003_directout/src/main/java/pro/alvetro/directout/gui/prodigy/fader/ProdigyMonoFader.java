/*
 * Output fader for a single ChannelFX that, after the base init, switches editing and level
 * display to gain and applies the shared DirectOut meter configuration.
 */
package pro.alvetro.directout.gui.prodigy.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.MonoOutputFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyMonoFader extends MonoOutputFader<ChannelFX> {

    public ProdigyMonoFader(ChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        // Runs first, so the gain modes and meter configuration set below replace any that the
        // base init applies.
        super.init();
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }
}
