/*
 * Builds a meter-only fader for a ChannelFX. After the base setup it hides the "channel_name"
 * layer and applies the shared DirectOut meter configuration.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.OnlyMeterFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class MadiSRCOnlyMeterFader extends OnlyMeterFader<ChannelFX> {

    public MadiSRCOnlyMeterFader(ChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();
        getLayer("channel_name").setVisible(false);
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }

    /**
     * The body is empty, so a change of channel name has no effect on this fader.
     */
    protected void onChannelNameChanged() {
    }
}
