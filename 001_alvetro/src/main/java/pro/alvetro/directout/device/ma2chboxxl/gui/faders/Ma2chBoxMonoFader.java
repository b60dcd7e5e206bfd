/*
 * Mono output fader that, after the base setup, edits and displays its level in gain mode and uses
 * the shared DirectOut meter configuration.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.faders;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.MonoOutputFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;

public class Ma2chBoxMonoFader extends MonoOutputFader<ChannelOutFX> {

    public Ma2chBoxMonoFader(ChannelOutFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        // Base setup runs first; the three settings below are then applied on top of it.
        super.init();

        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }
}
