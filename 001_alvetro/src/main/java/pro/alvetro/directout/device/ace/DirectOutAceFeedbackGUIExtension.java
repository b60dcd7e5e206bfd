/*
 * Feedback GUI extension that inherits all its behaviour from its base and only reports the ACE
 * device type.
 */
package pro.alvetro.directout.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.gui.ace.AceType;

@Extension
public class DirectOutAceFeedbackGUIExtension extends BasicAceFeedbackGUIExtension {

	public String getDeviceType() {
		return AceType.ACE.getType();
	}
}
