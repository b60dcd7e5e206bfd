/*
 * IP device controller extension for ACE that supplies the device name, device type and mDNS
 * service type to the inherited controller.
 */
package pro.alvetro.directout.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.gui.ace.AceType;

@Extension
public final class DirectOutAceDeviceControllerExtension extends AceIpDeviceControllerExtension {

    /**
     * The service type is written in DNS-SD form: service name, then transport protocol, then the
     * local domain.
     */
    public static final String TYPE_mDNS = "_ace._tcp.local";

    @Override
    public String getName() {
    	return AceType.ACE.getName();
    }

    @Override
    public String getDeviceType() {
    	return AceType.ACE.getType();
    }

    @Override
    public String getmDNSType() {
        return TYPE_mDNS;
    }
}
