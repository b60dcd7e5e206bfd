/*
 * Gathers every MX-specific trigger configurator behind the shared device trigger configurator,
 * with one factory method for each trigger kind. The input manager, trim, gain and mute
 * configurators are built from the device model. The EARS configurator takes no device. The sync
 * and fast SRC hooks receive the device but build configurators that do not use it; those
 * configurators are fixed to the MX type through their constructors.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.InputManagerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.DeviceTriggerConfigurator;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDeviceTriggerConfigurator extends DeviceTriggerConfigurator {
	
	public ProdigyMXDeviceTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	protected InputManagerConfigurator getInputManagerConfigurator(VirtualDeviceFX virtualDeviceFX) {
		// Can be constructed from here only because that class has a protected constructor and
		// sits in the same package.
		return new ProdigyMXInputManagerTriggerConfigurator(virtualDeviceFX);
	}

	@Override
	protected Configurator getChannelTrimTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
		return new ProdigyMXChannelTrimTriggerConfigurator(virtualDeviceFX);
	}

	@Override
	protected Configurator getChannelGainTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
		return new ProdigyMXChannelGainTriggerConfigurator(virtualDeviceFX);
	}

	@Override
	protected Configurator getChannelMuteTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
		return new ProdigyMXChannelMuteTriggerConfigurator(virtualDeviceFX);
	}

	@Override
	protected Configurator getEARSTriggerConfigurator() {
		// Its items come from the static MX EARS port enum, so no device model is needed.
		return new ProdigyMXEARSTriggerConfigurator();
	}

	@Override
	protected Configurator getSyncTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
		// The device parameter is ignored; the source list is fixed for MX.
		return new ProdigyMXSyncTriggerConfigurator();
	}

	@Override
	protected Configurator getFastSRCTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
		return new ProdigyMXFastSRCTriggerConfigurator();
	}
		
}
