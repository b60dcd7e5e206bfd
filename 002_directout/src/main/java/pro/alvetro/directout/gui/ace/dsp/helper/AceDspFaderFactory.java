/*
 * Builds the fader view for a DSP channel, picking the concrete fader class from the channel
 * category. The first overload only chooses and constructs the fader. The second also attaches the
 * channel. The third keeps an existing fader when its current channel has the same category, and
 * otherwise disposes it before building a new one.
 */
package pro.alvetro.directout.gui.ace.dsp.helper;

import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.AceFlexChannelFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.AceMatrixMasterFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.AceSummingBusFaderWithPlugins;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDspFaderFactory {
    /**
     * DSP gets the flex channel fader and MATRIX_MASTER the matrix master fader. Every other
     * category, including ones not listed, falls to the summing bus fader. The cast to the
     * caller's T is unchecked and is not verified here.
     */
    public static <T extends AceDspChannelFX> AceDspFaderWithPlugins<T> createFader(VirtualDeviceFX virtualDeviceFX, ChannelCategory channelCategory) {
        switch (channelCategory) {
            case DSP:
                return (AceDspFaderWithPlugins<T>) new AceFlexChannelFaderWithPlugins(virtualDeviceFX);
            case MATRIX_MASTER:
                return (AceDspFaderWithPlugins<T>) new AceMatrixMasterFaderWithPlugins(virtualDeviceFX);
            default:
                return (AceDspFaderWithPlugins<T>) new AceSummingBusFaderWithPlugins(virtualDeviceFX);
        }
    }

    public static <T extends AceDspChannelFX> AceDspFaderWithPlugins<T> createFader(T channelFX) {
        final AceDspFaderWithPlugins<T> fader = createFader(channelFX.getVirtualDeviceFX(), channelFX.getChannelCategory());
        fader.setChannelFX(channelFX);

        return fader;
    }

    /**
     * Reuse needs a non-null fader whose channel is already set, and that channel's category is
     * compared with equals, so it must be non-null. When the fader is replaced, the old one is
     * disposed first, so callers must switch to the returned fader.
     */
    public static <T extends AceDspChannelFX> AceDspFaderWithPlugins<T> createFaderIfDifferent(AceDspFaderWithPlugins<T> fader, T channelFX) {
        if (fader != null && fader.getChannelFX() != null && fader.getChannelFX().getChannelCategory().equals(channelFX.getChannelCategory())) {
            fader.setChannelFX(channelFX);
            return fader;
        }
        if (fader != null) {
            fader.dispose();
        }
        return createFader(channelFX);
    }
}
