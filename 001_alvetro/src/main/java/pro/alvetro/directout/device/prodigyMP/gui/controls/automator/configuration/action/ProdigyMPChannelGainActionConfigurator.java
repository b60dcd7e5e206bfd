/*
 * Channel gain action configurator that keeps the inherited gain editing. It only swaps in the
 * device-specific channel drop-down selector, built for the given virtual device.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown.ProdigyMPAutomatorChannelDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ChannelGainActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPChannelGainActionConfigurator extends ChannelGainActionConfigurator {


	protected ProdigyMPChannelGainActionConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		super(aVirtualDeviceFX);
	}

	/**
	 * Returns a new selector on every call, so the inherited configurator owns how many times one
	 * is built.
	 */
	protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPAutomatorChannelDropDownSelector(aVirtualDeviceFX);
	}
}
