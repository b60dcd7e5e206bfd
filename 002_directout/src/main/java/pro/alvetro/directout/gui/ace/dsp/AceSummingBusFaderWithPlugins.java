/*
 * Wraps a summing bus fader in the shared DSP plugin fader and places a license overlay on top of
 * it. Whenever a non-null bus channel is set, the overlay is rebound to the DSP license of that
 * channel's block.
 */
package pro.alvetro.directout.gui.ace.dsp;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.gui.ace.fader.AceSummingBusFader;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSummingBusFaderWithPlugins extends AceDspFaderWithPlugins<AceSummingBusChannelFX> {

	private LicenseDisablePane licenseDisablePane;

	public AceSummingBusFaderWithPlugins(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, new AceSummingBusFader(), false);
	}

	public AceSummingBusFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, AceSummingBusChannelFX channelFX) {
		super(virtualDeviceFX, new AceSummingBusFader(), channelFX, false);
	}

	public AceSummingBusFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, AceSummingBusFader fader) {
		// Adopts an existing fader along with its current channel.
		super(virtualDeviceFX, fader, fader.getChannelFX(), false);
	}

	@Override
	protected void init() {
		super.init();

		licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
		// Added as the last child so the overlay draws above what super.init() created.
		getChildren().add(licenseDisablePane);
	}

	@Override
	protected void onChannelFXChanged(AceSummingBusChannelFX oldChannelFX, AceSummingBusChannelFX newChannelFX) {
		// A null new channel leaves the overlay bound to the last block's license.
		super.onChannelFXChanged(oldChannelFX, newChannelFX);

		if (newChannelFX != null) {
			AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
			AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
			// each DSP license covers a block of 8 channels
			int block = newChannelFX.getNumber() / 8;
			ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(block);
			licenseDisablePane.changeBindings(validProperty);
		}
	}
}
