/*
 * Maps each automator action kind to its device-specific configurator, and the inherited action
 * configurator uses whatever these factory methods return. Every method builds a new instance per
 * call. The channel gain, trim, mute, fade, plugin bypass and input manager configurators receive
 * the virtual device. The EARS, mute-all, reset-slot and output-dark configurators are built
 * without it.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.InputManagerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.DeviceActionConfigurator;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDeviceActionConfigurator extends DeviceActionConfigurator {

	protected ProdigyMPDeviceActionConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		super(aVirtualDeviceFX);
	}

	@Override
	protected InputManagerConfigurator getInputManagerConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPInputManagerActionConfigurator(aVirtualDeviceFX);
	}

	@Override
	protected Configurator getChannelGainActionConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPChannelGainActionConfigurator(aVirtualDeviceFX);
	}

	@Override
	protected Configurator getChannelTrimActionConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPChannelTrimActionConfigurator(aVirtualDeviceFX);
	}

	@Override
	protected Configurator getChannelMuteActionConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPChannelMuteActionConfigurator(aVirtualDeviceFX);
	}

	@Override
	protected Configurator getEARSActionConfigurator() {
		return new ProdigyMPEARSActionConfigurator();
	}

	@Override
	protected Configurator getMuteAllConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPMuteAllConfigurator();
	}

	@Override
	protected Configurator getPluginBypassActionConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPPluginBypassActionConfigurator(aVirtualDeviceFX);
	}

	@Override
	protected Configurator getResetSlotActionConfigurator() {
		return new ProdigyMPResetSlotActionConfigurator();
	}

	@Override
	protected Configurator getFadeInOutActionConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPFadeInOutActionConfigurator(aVirtualDeviceFX);
	}

	@Override
	protected Configurator getOutputDarkConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPOutputDarkConfigurator();
	}

}
