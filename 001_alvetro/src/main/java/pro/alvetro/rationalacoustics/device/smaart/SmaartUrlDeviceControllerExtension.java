/*
 * Creates SmaartController instances for URL-identified devices. It reports compatibility for any
 * property set, builds the controller from the "virtualDeviceId" entry and names "url" as the
 * identifier property.
 */
package pro.alvetro.rationalacoustics.device.smaart;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.UrlDeviceControllerExtension;

@Extension
public class SmaartUrlDeviceControllerExtension extends SmaartDeviceExtension implements UrlDeviceControllerExtension {

    public boolean isCompatible(HashMap<String, Object> properties) {
        return true;
    }

    public Controller create(HashMap<String, Object> properties) {
        // The entry must hold a Long, or the cast throws ClassCastException.
        Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
        return new SmaartController(virtualDeviceId);
    }

    @Override
    public String getIdentifierPropertyName() {
        return "url";
    }
}
