/*
 * Shows the frame type of the BNC input through InputFrameTypeBaseButton. The base class receives
 * the rxBNCFrameType status property and the BNCLockSync lock status as named parameters.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BNCInputFrameTypeButton extends InputFrameTypeBaseButton {

    public BNCInputFrameTypeButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                new DefaultControlParameter("property", virtualDeviceFX.getStatusProperty("rxBNCFrameType")),
                new DefaultControlParameter("syncProperty", virtualDeviceFX.getStatusProperty("BNCLockSync")));
    }

}
