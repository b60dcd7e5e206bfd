/*
 * ACE GUI extension that supplies the icon resource path, the display name and the device type to
 * the inherited GUI behaviour.
 */
package pro.alvetro.directout.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.gui.ace.AceType;

@Extension
public final class DirectOutAceDeviceGUIExtension extends AceDeviceGUIExtension {
    
	@Override
	protected String getImageResource() {
		return "images/ace_icon.png";
	}

	@Override
    public String getName() {
		return AceType.ACE.getName();
    }

	public String getDeviceType() {
    	return AceType.ACE.getType();
    }
}
