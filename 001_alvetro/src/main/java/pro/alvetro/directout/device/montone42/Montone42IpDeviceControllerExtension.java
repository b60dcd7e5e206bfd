/*
 * Lets the host find MONTONE.42 units through mDNS. It browses the HTTP service type and accepts
 * an advertised device only when its name begins with "DirectOut MONTONE".
 */
package pro.alvetro.directout.device.montone42;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;

@Extension
public class Montone42IpDeviceControllerExtension extends Montone42DeviceExtension
        implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {

    @Override
    public boolean isCompatible(HashMap<String, Object> deviceConf) {
        return true;
    }

    @Override
    public Controller create(HashMap<String, Object> deviceConf) {
        return null;
    }

    @Override
    public String getmDNSType() {
        return "_http._tcp.local";
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> devInfo) {

        // Devices that advertise no "name" key are rejected before startsWith is called. For
        // example, "DirectOut MONTONE.42 A" matches, but "MONTONE" alone does not.
        if (devInfo.containsKey("name"))
            return devInfo.get("name").startsWith("DirectOut MONTONE");
        else
            return false;
    }

}
