/*
 * Builds a device-specific assignment window by asking the plug-in registered for the device's
 * type to create it, passing the device and owner under the keys "VirtualDevice" and "Owner"; the
 * result is cast to Stage.
 */
package pro.alvetro.components.presentation.deviceassignment;

import java.util.HashMap;
import java.util.Map;

import javafx.stage.Stage;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SpecificDevicePanelFactory {

    public static Stage getSpecificDeviceStage(VirtualDeviceFX virtualDeviceFX, Stage owner){
        String deviceType = virtualDeviceFX.getDeviceType();

        Map<String, Object> properties = new HashMap<>();
        properties.put("VirtualDevice", virtualDeviceFX);
        properties.put("Owner", owner);

        DeviceGUIExtension deviceGUIExtension = PlugInManagerComponents.getInstance().getIPlugInManager().getDeviceGUIExtension(deviceType);
        return (Stage) deviceGUIExtension.createSpecificDeviceAssignment(properties);
    }

}
