/*
 * Adds controller creation and mDNS discovery to the Ace device extension. create reads the ip and
 * virtualDeviceId entries from the property map, looks up the VirtualDeviceFX, takes the Ace
 * constants for that device and builds an AceController from all three. Both compatibility checks
 * return true for any input.
 */
package pro.alvetro.directout.device.ace;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;
import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.device.ace.controller.AceController;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Extension
public class AceIpDeviceControllerExtension extends AceDeviceExtension implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {

    /**
     * Service type under which Ace devices are announced over mDNS, returned by getmDNSType.
     */
    public static final String TYPE_mDNS = "_ace._tcp.local";

    @Override
    public boolean isCompatible(HashMap<String, Object> properties) {
        return true;
    }

    @Override
    public Controller create(HashMap<String, Object> properties) {
        // Both values are cast without checks: a wrong type throws ClassCastException, and an
        // absent key yields null.
        String ip = (String) properties.get("ip");
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        // Constants are resolved from the virtual device itself rather than from a fixed AceType.
        final AceConstants constants = AceType.getConstants(virtualDeviceFX);
        AceController controller = new AceController(ip, virtualDeviceId, constants);
        return controller;
    }

    @Override
    public String getIdentifierPropertyName() {
        // Names the same property key that create reads the address from.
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
