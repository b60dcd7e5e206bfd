/*
 * Feedback extension built on the basic ACE base class. It supplies the ACE device type and the
 * aceFeedback.yaml configuration file name.
 */
package pro.alvetro.directout.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.gui.ace.AceType;

@Extension
public class DirectOutAceFeedbackExtension extends BasicAceFeedbackExtension {

	@Override
	public String getDeviceType() {
		return AceType.ACE.getType();
	}

	@Override
	protected String getConfigFileName() {
		return "aceFeedback.yaml";
	}
}
