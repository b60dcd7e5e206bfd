/*
 * Channel trim action configurator that keeps the inherited trim editing. Its selector is the
 * device-specific trim drop-down, not the plain channel drop-down used by the gain and mute
 * configurators.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown.ProdigyMPAutomatorChannelTrimDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ChannelTrimActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPChannelTrimActionConfigurator extends ChannelTrimActionConfigurator {

	public ProdigyMPChannelTrimActionConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		super(aVirtualDeviceFX);
	}

	@Override
	protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPAutomatorChannelTrimDropDownSelector(aVirtualDeviceFX);
	}
}
