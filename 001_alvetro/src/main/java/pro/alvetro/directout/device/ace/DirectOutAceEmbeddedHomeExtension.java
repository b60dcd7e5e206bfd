/*
 * Embedded home extension for ACE that only reports the ACE display name and device type.
 */
package pro.alvetro.directout.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.gui.ace.AceType;

@Extension
public final class DirectOutAceEmbeddedHomeExtension extends AceEmbeddedHomeExtension {

	@Override
	public String getName() {
		return AceType.ACE.getName();
	}

	@Override
	public String getDeviceType() {
		return AceType.ACE.getType();
	}
}
