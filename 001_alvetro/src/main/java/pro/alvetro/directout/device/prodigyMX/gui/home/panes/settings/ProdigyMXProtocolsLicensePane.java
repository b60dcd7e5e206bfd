/*
 * Gives the protocol license pane a device-specific automator panel and the version patterns for
 * the NMOS and OSC components.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMX.gui.controls.automator.ProdigyMXAutomatorPanel;
import pro.alvetro.directout.gui.prodigy.settings.ProdigyProtocolsLicensePane;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXProtocolsLicensePane extends ProdigyProtocolsLicensePane {
	public ProdigyMXProtocolsLicensePane(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	protected AutomatorPanel buildAutomatorPanel(VirtualDeviceFX virtualDeviceFX) {
		return new ProdigyMXAutomatorPanel(virtualDeviceFX);
	}

	/**
	 * When the whole string is matched, this accepts v0.x.y and v1.x.y with any digits, v2.0 to
	 * v2.7 with any patch, and v2.8 only with patch 0 to 19; for example, v2.8.19 matches but
	 * v2.8.20 and v2.9.0 don't.
	 */
	protected String getNmosCoredVersion() {
		return "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)|(v2\\.8\\.([0-9]|1[0-9]))";
	}

	/**
	 * Same pattern as the NMOS one, so the two version gates change together only if both strings
	 * are edited.
	 */
	protected String getOSCCoredVersion() {
		return "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)|(v2\\.8\\.([0-9]|1[0-9]))";
	}
}
