/*
 * Matches devices announced over mDNS: getmDNSType names the service type to browse, and
 * ismDNSCompatible accepts an announcement only by the prefix of its name entry.
 */
package pro.alvetro.directout.device.ravIO;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;

@Extension
public class RavIOIpDeviceControllerExtension extends RavIODeviceExtension
        implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {

    @Override
    public boolean isCompatible(HashMap<String, Object> properties) {
        return true;
    }

    @Override
    public Controller create(HashMap<String, Object> properties) {
        return null;
    }

    @Override
    public String getmDNSType() {
        return "_http._tcp.local";
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> payload) {
        String nameKey = "name";
        // containsKey is checked first so a payload without a name entry yields false; otherwise
        // the name must start with one of two fixed prefixes.
        return payload.containsKey(nameKey) && (payload.get(nameKey).startsWith("DirectOut PRODIGY-RAV-IO") ||
                payload.get(nameKey).startsWith("DirectOut ANDIAMO-RAV"));
    }

}
