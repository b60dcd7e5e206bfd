/*
 * Rack control for output eye 1. After linking to the device, a primary-button double-click reads
 * the eye's current mode and opens the device's home view at the tab keyed for that mode and
 * "Output".
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.output;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.ProdigyMPRackOUTEye;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPRackOUT1Eye extends ProdigyMPRackOUTEye {

    public ProdigyMPRackOUT1Eye(VirtualDeviceFX virtualDevice) {
        // The 1 given to the shared output-eye base must agree with the 1 in the "eyeOUT1Mode" key
        // read by the click handler.
        super(virtualDevice, 1);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        super.linkToProperties(virtualDevice);

        // This is installed after the base linking, and setOnMouseClicked replaces any handler set
        // earlier through the same property.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.getClickCount() == 2) {
                    // A double-click while a popup is showing is ignored.
                    if (isPopupShowing()) return;

                    PropertyFX eyeModeProperty = virtualDevice.getGuiProperty("eyeOUT1Mode");
                    ProdigyMPData.EyeMode eyeMode = ProdigyMPData.EyeMode.getFromCode((Integer)eyeModeProperty.getValue());

                    GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDevice, getClickKeys(eyeMode, "Output"));
                }
            }
        });
    }
}
