/*
 * Gives the shared input manager trigger configurator the MX input manager drop-down selector.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.device.prodigyMX.gui.controls.automator.dropdown.ProdigyMXInputManagerDropDownSelector;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.InputManagerTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.dropdown.InputManagerDropDownSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInputManagerTriggerConfigurator extends InputManagerTriggerConfigurator {

	/**
	 * Protected, so it can only be built from this package or a subclass. The MX device trigger
	 * configurator creates it from the same package.
	 */
	protected ProdigyMXInputManagerTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	protected InputManagerDropDownSelector buildSelector(VirtualDeviceFX virtualDeviceFX) {
		return new ProdigyMXInputManagerDropDownSelector(virtualDeviceFX);
	}
}
