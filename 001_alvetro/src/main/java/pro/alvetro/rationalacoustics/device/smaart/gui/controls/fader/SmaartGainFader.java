package pro.alvetro.rationalacoustics.device.smaart.gui.controls.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.NoMeterFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.StringUtils;

/**
 * Gain-only fader with no level meter for a channel. It both edits and displays its level in gain
 * mode, set after super.init() so these modes are applied last, and it passes channel names to
 * StringUtils.fitString with a limit of 20.
 */
public class SmaartGainFader extends NoMeterFader<ChannelFX> {

    public SmaartGainFader(ChannelFX channelFX) {
        super(channelFX);
    }

    protected String trimName(String name){
        return StringUtils.fitString(name, 20);
    }

    @Override
    protected void init(){
        super.init();
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
    }
}
