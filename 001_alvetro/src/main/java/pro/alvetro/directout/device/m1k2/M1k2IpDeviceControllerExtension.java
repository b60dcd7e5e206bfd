/*
 * Lets the host create controllers for this device and find it on the network through mDNS. create
 * builds an M1k2Controller from the "ip" and "virtualDeviceId" entries. Advertisements of the HTTP
 * service type are matched by their MODEL field.
 */
package pro.alvetro.directout.device.m1k2;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;

@Extension
public class M1k2IpDeviceControllerExtension extends M1k2DeviceExtension implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {

    @Override
    public boolean isCompatible(HashMap<String, Object> properties) {
        return true;
    }

    @Override
    public Controller create(HashMap<String, Object> properties) {
        String ip = (String) properties.get("ip");
        // The id must be stored as a Long; any other boxed type makes this cast throw
        // ClassCastException.
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
        return new M1k2Controller(ip, virtualDeviceId);
    }

    @Override
    public String getmDNSType() {
        return "_http._tcp.local";
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> payload) {
        // containsKey is checked first, so a payload without MODEL returns false instead of
        // calling equals on null.
        return payload.containsKey("MODEL") && payload.get("MODEL").equals("M.1k2");
    }
}
