/*
 * Wraps a flex channel fader in the shared DSP plugin fader and lays a license overlay over it.
 * The overlay's state follows the DSP license of the block that the current channel belongs to,
 * and it is rebound each time a non-null channel is set.
 */
package pro.alvetro.directout.gui.ace.dsp;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.gui.ace.fader.AceFlexChannelFader;
import pro.alvetro.directout.gui.ace.fader.AcePATuningFlexChannelFader;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceFlexChannelFaderWithPlugins extends AceDspFaderWithPlugins<AceFlexChannelFX> {

	private LicenseDisablePane licenseDisablePane;

	public AceFlexChannelFaderWithPlugins(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, new AceFlexChannelFader(), true);
	}

	public AceFlexChannelFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, AceFlexChannelFX channelFX) {
		super(virtualDeviceFX, new AceFlexChannelFader(), channelFX, true);
	}

	public AceFlexChannelFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, AcePATuningFlexChannelFader fader) {
		// Adopts an existing PA tuning fader together with the channel it already shows.
		super(virtualDeviceFX, fader, fader.getChannelFX(), true);
	}

	@Override
	protected void init() {
		super.init();

		licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
		// Added after super.init(), so the overlay is the last child and draws above the fader's
		// content.
		getChildren().add(licenseDisablePane);
	}

	@Override
	protected void onChannelFXChanged(AceFlexChannelFX oldChannelFX, AceFlexChannelFX newChannelFX) {
		// When the new channel is null, the overlay keeps its previous license binding.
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
