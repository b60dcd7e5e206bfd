/*
 * Lets the host create a controller for a bridge found by URL or mDNS. Devices that advertise the
 * mDNS service type are accepted, and create builds a BridgeManagerController from the properties
 * map. The ip key is both the identifier property and the SSH target.
 */
package pro.alvetro.alvetro.device.bridgemanager;

import java.util.HashMap;

import org.pf4j.Extension;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.device.MDNSDeviceControllerExtension;
import pro.alvetro.api.device.UrlDeviceControllerExtension;
import pro.alvetro.alvetro.device.bridgemanager.controller.BridgeManagerController;

@Extension
public class BridgeManagerDeviceControllerExtension extends BridgeManagerDeviceExtension
    implements UrlDeviceControllerExtension, MDNSDeviceControllerExtension {

  @Override
  public boolean isCompatible(HashMap<String, Object> hashMap) {
    // TODO it always say it is true
    return true;
  }

  @Override
  public pro.alvetro.api.device.Controller create(HashMap<String, Object> properties) {
    // Requires an ip string and a Long virtualDeviceId in the map; the Long is unboxed into the
    // controller's long parameter.
    String ip = (String) properties.get("ip");
    Long virtualDeviceId = (Long) properties.get("virtualDeviceId");
    return new BridgeManagerController(ip, virtualDeviceId);
  }

  @Override
  public String getIdentifierPropertyName() {
    return "ip";
  }

  @Override
  public String getmDNSType() {
    return "_alvetro_pi._tcp.local";
  }

  @Override
  public boolean ismDNSCompatible(HashMap<String, String> hashMap) {
    // TODO it always say it is true
    return true;
  }

}
