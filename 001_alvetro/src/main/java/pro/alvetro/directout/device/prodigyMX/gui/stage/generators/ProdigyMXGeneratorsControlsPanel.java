/*
 * Supplies the generators controls panel with its channel list by asking the MX facade for the
 * device given at construction, on each call.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.generators;

import java.util.List;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsControlsPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGeneratorsControlsPanel extends GeneratorsControlsPanel {
	public ProdigyMXGeneratorsControlsPanel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	protected List<ProdigyMXInputChannelFX> getGeneratorsChannels() {
		// The facade is looked up for the panel's device each time the method is called.
		ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
		return mxFacade.getGeneratorsChannels();
	}
}
