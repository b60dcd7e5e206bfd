/*
 * Supplies the MX trigger configurator to the shared trigger-building panel. The base class
 * receives the device model, and the overridden hook builds the configurator for that device.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.trigger;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.SelfJsonConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.BuildTriggerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXBuildTriggerPanel extends BuildTriggerPanel {

	public ProdigyMXBuildTriggerPanel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	protected SelfJsonConfigurator getSelfJsonConfigurator(VirtualDeviceFX virtualDeviceFX) {
		// A new configurator is created on each call, so nothing is shared between calls.
		return new ProdigyMXDeviceTriggerConfigurator(virtualDeviceFX);
	}

}
