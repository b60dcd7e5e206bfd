/*
 * Fade in/out action configurator that keeps the inherited fade editing. It only swaps in the
 * device-specific fade channel drop-down selector, built for the given virtual device.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown.ProdigyMPAutomatorChannelFadeDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.FadeInOutActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.AutomatorChannelDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPFadeInOutActionConfigurator extends FadeInOutActionConfigurator {

	public ProdigyMPFadeInOutActionConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		super(aVirtualDeviceFX);
	}

	@Override
	protected AutomatorChannelDropDownSelector buildSelector(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPAutomatorChannelFadeDropDownSelector(aVirtualDeviceFX);
	}

}
