/*
 * Declares how devices of this type are found and addressed. The "ip" property identifies a
 * device, discovery uses the HTTP mDNS service type, and an mDNS payload matches when its "name"
 * entry contains the fixed device-name text.
 */
package pro.alvetro.rme.digiface;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.IpDeviceControllerExtension;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;

@Extension
public class DigifaceIpDeviceControllerExtension extends DigifaceDeviceExtension implements IpDeviceControllerExtension, MDNSDeviceControllerExtension {

    @Override
    public boolean isCompatible(HashMap<String, Object> properties) {
        return true;
    }

    @Override
    public Controller create(HashMap<String, Object> properties) {
        return null;
    }

    @Override
    public String getIdentifierPropertyName() {
        return "ip";
    }

    @Override
    public String getmDNSType() {
        return "_http._tcp.local";
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> payload) {
        String nameKey = "name";
        // A payload without a "name" key yields false before the substring test runs. A name such
        // as "Digiface-1234" matches because contains is a plain substring test.
        return payload.containsKey(nameKey) && payload.get(nameKey).contains("Digiface");
    }

}
