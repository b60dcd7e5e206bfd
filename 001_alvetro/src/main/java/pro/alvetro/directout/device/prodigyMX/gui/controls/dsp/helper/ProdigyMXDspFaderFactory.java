package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper;

import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspMatrixMasterFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.controls.fader.ProdigyMXFlexFaderWithPlugin;
import pro.alvetro.directout.device.prodigyMX.gui.controls.fader.ProdigyMXSummingBusFaderWithPlugin;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDspFaderFactory {

	
	// Public & Protected Methods ----------------------------------------------------------------------------------------------------------------------

	/**
	 * create a fader with plugins depends on the channel category
	 *
	 * @param virtualDeviceFX the virtualDeviceFX
	 * @param channelCategory the channel category the fader should belong to
	 * @param <T> the DSP channel type
	 *
	 * @return the DSP fader, or null for an unsupported category
	 */
	public static <T extends ProdigyMXDspChannelFX> ProdigyMXDspFaderWithPlugins<T> createFader(VirtualDeviceFX virtualDeviceFX, ChannelCategory channelCategory) {
		// The raw type lets one variable hold all three concrete fader classes. The caller's T is
		// trusted to match the category.
		ProdigyMXDspFaderWithPlugins fader = null;

		switch (channelCategory) {
			case DSP -> fader = new ProdigyMXFlexFaderWithPlugin(virtualDeviceFX);
			case SUMMING_BUS -> fader = new ProdigyMXSummingBusFaderWithPlugin(virtualDeviceFX);
			case MATRIX_MASTER -> fader = new ProdigyMXDspMatrixMasterFaderWithPlugins(virtualDeviceFX);
			// Any other category leaves the fader null, which callers must handle.
			default -> {
			}
		}

		return fader;
	}

	/**
	 * create a fader with plugins depends on the channel category
	 *
	 * @param channelFX the DSP channelFX
	 * @param <T> the DSP channel type
	 *
	 * @return the DSP fader
	 */
	public static <T extends ProdigyMXDspChannelFX> ProdigyMXDspFaderWithPlugins<T> createFader(T channelFX) {
		// The channel's category must be DSP, SUMMING_BUS or MATRIX_MASTER. For any other,
		// createFader returns null and setChannelFX fails.
		ProdigyMXDspFaderWithPlugins<T> fader = createFader(channelFX.getVirtualDeviceFX(), channelFX.getChannelCategory());
		fader.setChannelFX(channelFX);
		return fader;
	}


	/**
	 * create a fader with plugins depends on the channel
	 *
	 * @param existingFader the existing fader without a channel or
	 *                      the fader which has to be bound to the different channel
	 * @param channelFX the DSP channelFX
	 * @param <T> the DSP channel type
	 *
	 * @return the DSP fader
	 */
	public static <T extends ProdigyMXDspChannelFX> ProdigyMXDspFaderWithPlugins<T> createFaderIfDifferent(ProdigyMXDspFaderWithPlugins<T> existingFader, T channelFX) {
		// A fader is reused only if it is already bound to a channel of the same category.
		// Otherwise a fresh one of the matching class is built.
		if (existingFader == null || existingFader.getChannelFX() == null || !existingFader.getChannelFX().getChannelCategory().equals(channelFX.getChannelCategory())) {
			// The old fader is disposed before its replacement is created, so callers must switch
			// to the returned instance.
			if (existingFader != null) existingFader.dispose();
			return createFader(channelFX);
		}

		// The same category means the same fader class, so rebinding to the new channel is enough.
		existingFader.setChannelFX(channelFX);
		return existingFader;
	}
    
}
