/*
 * Creates controllers for Maven.A devices reached over IP and found by mDNS. It inherits type,
 * name, configuration and cleanup from MavenDeviceExtension, and both compatibility checks accept
 * every payload.
 */
package pro.alvetro.directout.device.maven;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.device.maven.controller.MavenController;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Extension
public class MavenIpDeviceControllerExtension  extends MavenDeviceExtension implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {


    public static final String TYPE_mDNS = "_mavena._tcp.local";


    @Override
    public boolean isCompatible(HashMap<String, Object> payload) {
        return true;
    }

    @Override
    public Controller create(HashMap<String, Object> payload) {
        // The payload must hold the address under ip as a String and the id under virtualDeviceId
        // as a Long; other types make these casts throw ClassCastException.
        String ip = (String) payload.get("ip");
        Long virtualDeviceId = (Long) payload.get("virtualDeviceId");
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        // Constants are chosen per device, so each controller gets the set matching its virtual
        // device's Maven type.
        BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);
        return new MavenController(ip, virtualDeviceId, constants);
    }

    @Override
    public String getIdentifierPropertyName() {
        // Names the same payload key that create reads the address from.
        return "ip";
    }




    @Override
    public String getmDNSType() {
        return TYPE_mDNS;
    }

    @Override
    public boolean ismDNSCompatible(HashMap<String, String> payload) {
        return true;
    }




}
