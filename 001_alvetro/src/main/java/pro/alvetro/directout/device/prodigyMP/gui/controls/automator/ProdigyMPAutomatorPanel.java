/*
 * Automator settings panel for this device type. It keeps the inherited panel layout and only
 * supplies the device-specific trigger and action builder panels, each built for the same virtual
 * device passed in.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automator;

import pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.action.ProdigyMPBuildActionPanel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.automator.configuration.trigger.ProdigyMPBuildTriggerPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.BuildActionPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.BuildTriggerPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPAutomatorPanel extends AutomatorPanel {

	public ProdigyMPAutomatorPanel(VirtualDeviceFX aVirtualDeviceFX) {
		super(aVirtualDeviceFX);
	}

	/**
	 * Each call creates a new panel and nothing is cached here, so the inherited panel decides how
	 * often these factories run.
	 */
	@Override
	protected BuildTriggerPanel getBuildTriggerPanel(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPBuildTriggerPanel(aVirtualDeviceFX);
	}

	@Override
	protected BuildActionPanel getBuildActionPanel(VirtualDeviceFX aVirtualDeviceFX) {
		return new ProdigyMPBuildActionPanel(aVirtualDeviceFX);
	}
}
