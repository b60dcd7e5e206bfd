/*
 * Config-apply extension for ACE that only reports its device type as the literal "Ace".
 */
package pro.alvetro.directout.device.ace;

import org.pf4j.Extension;

@Extension
public final class DirectOutAceConfigApplyExtension extends AceConfigApplyExtension {
    
	@Override
    public String getDeviceType() {
        return "Ace";
    }
}
