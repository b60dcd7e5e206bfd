/*
 * Builds an AceController from a property map, using the "ip" and "virtualDeviceId" entries. It
 * finds the virtual device by its id and takes the Ace constants from its type. Both compatibility
 * checks accept any input.
 */
package pro.alvetro.directout.device.ace;

import java.util.HashMap;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.directout.api.DirectOutIpDeviceControllerExtension;
import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.device.ace.controller.AceController;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceIpDeviceControllerExtension extends AceDeviceExtension
        implements DirectOutIpDeviceControllerExtension, MDNSDeviceControllerExtension {

    public boolean isCompatible(HashMap<String, Object> properties) {
        return true;
    }

    /**
     * The ip entry must be a String and virtualDeviceId a Long; any other type makes the cast
     * throw ClassCastException. The constants come from the virtual device found by that id.
     */
    public Controller create(HashMap<String, Object> properties) {
        String ip = (String) properties.get("ip");
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");

        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

        AceConstants constants = AceType.getConstants(virtualDeviceFX);

        return new AceController(ip, virtualDeviceId, constants);
    }

    @Override
    public String getIdentifierPropertyName() {
        // The identifier key is the same "ip" entry that create reads.
        return "ip";
    }

    public boolean ismDNSCompatible(HashMap<String, String> payload) {
        return true;
    }

}
