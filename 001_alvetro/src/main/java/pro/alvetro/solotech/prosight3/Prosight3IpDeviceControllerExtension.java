/*
 * Creates a Prosight3Controller for a unit found on the network, either by IP or through the mDNS
 * service type returned below. Both compatibility checks accept every payload.
 */
package pro.alvetro.solotech.prosight3;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.IpDeviceControllerExtension;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.solotech.prosight3.controller.Prosight3Controller;

@Extension
public class Prosight3IpDeviceControllerExtension extends Prosight3DeviceExtension implements IpDeviceControllerExtension, MDNSDeviceControllerExtension {

    @Override
    public boolean isCompatible(HashMap<String, Object> payload) {
        return true;
    }

    @Override
    public Controller create(HashMap<String, Object> payload) {
        // The payload must hold a String under "ip" and a Long under "virtualDeviceId". A missing
        // id fails on unboxing, and a wrong type fails on the cast. The new controller registers
        // itself with ControllerService in its constructor.
        String ip = (String) payload.get(getIdentifierPropertyName());
        long virtualDeviceId = (Long) payload.get("virtualDeviceId");
        return new Prosight3Controller(ip, virtualDeviceId);
    }

    @Override
    public String getIdentifierPropertyName() {
        return "ip";
    }

    @Override
    public String getmDNSType() {
        return "_solops3snmp._udp";
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> set) {
        return true;
    }
}
