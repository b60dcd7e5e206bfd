/*
 * Decides whether an mDNS announcement belongs to a MILAN.IO unit, and reuses the shared MILAN.IO
 * name and configuration through inheritance.
 */
package pro.alvetro.directout.device.milanIO;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;

@Extension
public class MilanIOIpDeviceControllerExtension extends MilanIODeviceExtension implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {
    @Override
    public boolean isCompatible(HashMap<String, Object> properties) {
        return true;
    }

    @Override
    public Controller create(HashMap<String, Object> properties) {
        return null;
    }

    /**
     * Service type under which matching devices are looked up over mDNS.
     */
    public String getmDNSType() {
        return "_http._tcp.local";
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> payload) {
        // A payload matches only if it has a name entry that starts, case-sensitively, with one of
        // the three listed DirectOut model prefixes. The containsKey check comes first, so
        // startsWith is never called on a missing entry.
        String nameKey = "name";
        return payload.containsKey(nameKey)
                && (payload.get(nameKey).startsWith("DirectOut PRODIGY-MILAN-IO")
                ||  payload.get(nameKey).startsWith("DirectOut DNA-MILAN-IO") 
                ||  payload.get(nameKey).startsWith("DirectOut ACE-MILAN-IO"));
    }
}
