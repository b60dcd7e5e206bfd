/*
 * Input rack eye number 1 for the ProdigyMP. It adds a double-click shortcut that opens the device
 * home view at the page matching the eye's current mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.input;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.ProdigyMPRackINEye;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPRackIN1Eye extends ProdigyMPRackINEye {

    public ProdigyMPRackIN1Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 1);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // setOnMouseClicked replaces any handler set earlier, so calling linkToProperties again
        // does not stack handlers.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2){
                // A double-click while a popup is open is ignored, so it does not also navigate.
                if (isPopupShowing()) return;
                
                // The mode is read at click time, so the tab that opens follows the eye's current
                // mode.
                PropertyFX eyeIN1Mode = virtualDeviceFX.getGuiProperty("eyeIN1Mode");
                ProdigyMPData.EyeMode eyeMode = ProdigyMPData.EyeMode.getFromCode((Integer) eyeIN1Mode.getValue());
                GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, getClickKeys(eyeMode, "Input"));
            }
        });
    }
}
