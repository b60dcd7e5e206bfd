/*
 * Builds the DSP fader control for a channel, choosing the fader class from the channel category
 * and attaching the channel to it. The two-argument createFader only picks the class. The
 * one-argument form also binds the channel. createFaderIfDifferent keeps an existing fader when
 * the category is unchanged, and otherwise disposes it before building a replacement.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper;

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspMatrixMasterFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspSummingBusFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPFlexChannelFader;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDspFaderFactory {
    public static <T extends ProdigyMPDspChannelFX> ProdigyMPDspFader<T> createFader(VirtualDeviceFX virtualDeviceFX, ChannelCategory channelCategory) {
        // DSP maps to the flex channel fader and MATRIX_MASTER to the matrix master fader; every
        // other category falls to the summing bus fader. The casts to ProdigyMPDspFader<T> are
        // unchecked, so the caller's T is not verified here.
        switch(channelCategory) {
            case DSP:
                return (ProdigyMPDspFader<T>) new ProdigyMPFlexChannelFader(virtualDeviceFX);
            case MATRIX_MASTER:
                return (ProdigyMPDspFader<T>) new ProdigyMPDspMatrixMasterFader(virtualDeviceFX);
            default:
                return (ProdigyMPDspFader<T>) new ProdigyMPDspSummingBusFader(virtualDeviceFX);
        }
    }

    public static <T extends ProdigyMPDspChannelFX> ProdigyMPDspFader<T> createFader(T channelFX) {
        ProdigyMPDspFader<T> fader = createFader(channelFX.getVirtualDeviceFX(), channelFX.getChannelCategory());
        fader.setChannelFX(channelFX);
        return fader;
    }

    public static <T extends ProdigyMPDspChannelFX> ProdigyMPDspFader<T> createFaderIfDifferent(ProdigyMPDspFader<T> fader, T channelFX) {

        // The old fader is reused only when it already holds a channel of the same category. A
        // fader with no channel or with another category is disposed and replaced, so the new
        // fader's class matches the channel's category.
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
