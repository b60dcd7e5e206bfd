/*
 * Compact fader that keeps the base init and only swaps in the shared DirectOut meter
 * configuration; it can be built with a ChannelFX or with none.
 */
package pro.alvetro.directout.gui.prodigy.fader;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class ProdigyStdCompactFader extends StdCompactFader<ChannelFX> {

    public ProdigyStdCompactFader(ChannelFX channelFX) {
        super(channelFX);
    }

    public ProdigyStdCompactFader() {
    }

    @Override
    protected void init() {
        // Base setup runs first, so the meter configuration set next replaces any that the base
        // init applies.
        super.init();

        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }
}
