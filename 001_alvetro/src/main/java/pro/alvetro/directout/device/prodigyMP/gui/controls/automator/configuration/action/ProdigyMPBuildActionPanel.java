/*
 * Action-building panel that keeps the inherited behaviour but supplies the device-specific action
 * configurator. That configurator then picks the per-action configurators for this device.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action;

import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.SelfJsonConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.BuildActionPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPBuildActionPanel extends BuildActionPanel {

	public ProdigyMPBuildActionPanel(VirtualDeviceFX aVirtualDeviceFX) {
		super(aVirtualDeviceFX);
	}

	@Override
	protected SelfJsonConfigurator getSelfJsonConfigurator(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPDeviceActionConfigurator(aVirtualDeviceFX);
	}
}
