package pro.alvetro.directout.gui.prodigy.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.MICInputFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;

/**
 * MIC input fader of the MIDI-controlled device: gain, 48V and pad, with no mute layer and no
 * spill, since MIDI carries only those three fields.
 */
public class ProdigyMIDIMICInputFader extends MICInputFader<ChannelInFX> {

    public ProdigyMIDIMICInputFader(ChannelInFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();

        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);

        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }

    @Override
    protected boolean hasSpill() {
        return false;
    }
}
