/*
 * Builds the rack component that displays a virtual device. The window and embedded variants
 * follow the same path: the device's type selects a GUI extension from the plug-in manager
 * singleton, and that extension receives the device in a property map and returns a view cast to
 * Rack. The loading variant builds its rack directly and uses no plug-in.
 */
package pro.alvetro.panels.globalview;

import java.util.HashMap;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.guicomponent.rack.LoadingRack;
import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackFactory {

    public static Rack<?> createWindowDeviceRack(VirtualDeviceFX newDevice) {
        String deviceType = newDevice.getDeviceType();

        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(deviceType);
        HashMap<String, Object> properties = new HashMap<>();
        // Both plug-in variants pass the device under the same key, "VirtualDevice", so if the key
        // changes here it must also change in createEmbeddedDeviceRack.
        properties.put("VirtualDevice", newDevice);
        return (Rack<?>) deviceGUIExtension.createGlobalView(properties);


    }

    public static Rack<?> createEmbeddedDeviceRack(VirtualDeviceFX newDevice) {
        String deviceType = newDevice.getDeviceType();

        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(deviceType);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("VirtualDevice", newDevice);
        return (Rack<?>) deviceGUIExtension.createEmbeddedRack(properties);


    }


    public static LoadingRack createLoadingRack(VirtualDeviceFX newDevice) {
        return new LoadingRack(newDevice);
    }
}
