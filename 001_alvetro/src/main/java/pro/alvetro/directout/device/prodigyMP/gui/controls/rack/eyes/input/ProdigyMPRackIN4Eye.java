/*
 * Input rack eye number 4 for the ProdigyMP. Besides the base input linking, it turns a
 * primary-button double-click into navigation to the home view tab for the eye's mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.input;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.ProdigyMPRackINEye;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPRackIN4Eye extends ProdigyMPRackINEye {
    
    public ProdigyMPRackIN4Eye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 4);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // Using setOnMouseClicked keeps at most one click handler on the eye, even if
        // linkToProperties runs more than once.
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2){
                // While a popup is showing, the double-click returns without opening anything.
                if (isPopupShowing()) return;
                
                // Because the mode is looked up on each click, the chosen tab always matches the
                // eye's mode at that moment.
                PropertyFX eyeIN1Mode = virtualDeviceFX.getGuiProperty("eyeIN4Mode");
                ProdigyMPData.EyeMode eyeMode = ProdigyMPData.EyeMode.getFromCode((Integer) eyeIN1Mode.getValue());
                GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, getClickKeys(eyeMode, "Input"));
            }
        });
    }

    
}
