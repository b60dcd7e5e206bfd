/*
 * Controller extension that names an mDNS service type and decides from a TXT record map whether a
 * device is compatible.
 */
package pro.alvetro.api.device;

import java.util.HashMap;

public interface MDNSDeviceControllerExtension extends DeviceControllerExtension {
    String getmDNSType();

    boolean ismDNSCompatible(HashMap<String, String> txt);
}
