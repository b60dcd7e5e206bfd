package pro.alvetro.components.api;

import java.util.Map;

import javafx.stage.Stage;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.presentation.deviceassignment.UniqueIDDevicePanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * This interface is exposed to plugin's to document which views can be opened at specific point in the GUI.
 * Plugin developers must implement this interface and make available a new instance public.
 */

public interface SerialDeviceGUIExtension extends DeviceGUIExtension {

    @Override
    default Stage createSpecificDeviceAssignment(Map<String, Object> properties) {
        // The caller must put a Stage under "Owner" and a VirtualDeviceFX under "VirtualDevice". A
        // missing key yields null, and a wrong type throws ClassCastException.
        Stage owner = (Stage) properties.get("Owner");
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new UniqueIDDevicePanel(virtualDeviceFX, owner).getStage();
    }
}
