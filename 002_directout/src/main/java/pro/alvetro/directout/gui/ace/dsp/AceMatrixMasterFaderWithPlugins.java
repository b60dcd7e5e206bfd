/*
 * Wraps a matrix master fader in the shared DSP plugin fader, passing false for the flag that the
 * flex channel variant sets true, and adds no license overlay.
 */
package pro.alvetro.directout.gui.ace.dsp;

import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.gui.ace.fader.AceMatrixMasterFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrixMasterFaderWithPlugins extends AceDspFaderWithPlugins<AceMatrixMasterChannelFX> {

	public AceMatrixMasterFaderWithPlugins(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, new AceMatrixMasterFader(), false);
	}

	public AceMatrixMasterFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, AceMatrixMasterChannelFX channelFX) {
		super(virtualDeviceFX, new AceMatrixMasterFader(), channelFX, false);
	}

	public AceMatrixMasterFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, AceMatrixMasterFader fader) {
		// Reuses an existing fader and keeps the channel it already shows.
		super(virtualDeviceFX, fader, fader.getChannelFX(), false);
	}
}
