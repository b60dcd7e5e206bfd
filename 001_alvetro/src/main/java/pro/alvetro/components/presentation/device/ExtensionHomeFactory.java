package pro.alvetro.components.presentation.device;

import java.util.HashMap;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Builds a device's home through the GUI extension registered for the device's type, which gets
 * the device under the key "VirtualDevice", as for the racks.
 */
public class ExtensionHomeFactory implements IHomeFactory {

  @Override
  public DeviceHome create(VirtualDeviceFX virtualDeviceFX) {
    DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(virtualDeviceFX);
    HashMap<String, Object> properties = new HashMap<>();
    properties.put("VirtualDevice", virtualDeviceFX);
    return (DeviceHome) deviceGUIExtension.createHome(properties);
  }
}
