/*
 * Stereo output fader over a left and a right output channel that, like the mono fader, switches
 * editing and display to gain mode after the base setup and uses the shared DirectOut meter
 * configuration.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.faders;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.StereoOutputFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;

public class Ma2chBoxStereoFader extends StereoOutputFader<ChannelOutFX> {

    /**
     * The left channel is passed to the base class first and the right second.
     */
    public Ma2chBoxStereoFader(ChannelOutFX channelOutL, ChannelOutFX channelOutR) {
        super(channelOutL, channelOutR);
    }

    @Override
    protected void init() {
        super.init();

        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }
}
