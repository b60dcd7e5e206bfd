/*
 * Input manager action configurator that keeps the inherited behaviour. It only swaps in the
 * device-specific set-manual drop-down selector, built for the given virtual device.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action;

import pro.alvetro.directout.device.prodigyMP.gui.controls.automator.dropdown.ProdigyMPInputManagerSetManualDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.InputManagerActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerSetManualDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInputManagerActionConfigurator extends InputManagerActionConfigurator{

	public ProdigyMPInputManagerActionConfigurator(VirtualDeviceFX viirtualDeviceFX) {
		super(viirtualDeviceFX);
	}

	@Override
	protected InputManagerSetManualDropDownSelector buildSelector(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPInputManagerSetManualDropDownSelector(aVirtualDeviceFX);
	}
}
