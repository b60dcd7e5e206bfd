/*
 * Compact channel fader that keeps the base class setup and then applies the shared DirectOut
 * meter configuration.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.faders;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class Ma2ChBoxStdCompactFader extends StdCompactFader<ChannelFX> {

    public Ma2ChBoxStdCompactFader(ChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        // The base init runs first, so the meter setting below is applied after anything the base
        // sets.
        super.init();

        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }
}
