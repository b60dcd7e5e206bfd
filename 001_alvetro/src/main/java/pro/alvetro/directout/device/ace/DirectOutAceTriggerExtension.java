/*
 * Trigger extension on the basic ACE base class. It supplies the ACE device type and the
 * aceTriggers.yaml configuration file name.
 */
package pro.alvetro.directout.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.gui.ace.AceType;

@Extension
public class DirectOutAceTriggerExtension extends BasicAceTriggerExtension {
	
	@Override
	public String getDeviceType() {
		return AceType.ACE.getType();
	}

	@Override
	protected String getConfigFileName() {
		return "aceTriggers.yaml";
	}
}
