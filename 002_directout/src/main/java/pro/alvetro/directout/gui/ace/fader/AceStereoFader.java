package pro.alvetro.directout.gui.ace.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.StereoOutputFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

/**
 * Stereo output fader over a left and right channel. It edits and displays levels as gain, using
 * the shared DirectOut meter configuration.
 */
public class AceStereoFader extends StereoOutputFader<ChannelFX> {

    public AceStereoFader(ChannelFX left, ChannelFX right) {
        super(left, right);
    }

    public AceStereoFader() {
        super();
    }

    protected void init() {
        super.init();
        // These run after super.init(), so they override the parent's defaults.
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }


}
