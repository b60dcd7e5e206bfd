/*
 * Read-only frame-type display for the BNC input, passing the status property BNCInSampleRate to
 * FrameTypeButton under the key "property" for mapping to a label.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BNCFrameTypeButton extends FrameTypeButton {


    public BNCFrameTypeButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter("property", virtualDeviceFX.getStatusProperty("BNCInSampleRate")));
    }
}
