/*
 * Frame-type button bound to the SFPInSampleRate status property, passed to FrameTypeButton under
 * the "property" parameter name; it adds no behaviour of its own.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SFPFrameTypeButton extends FrameTypeButton {
    public SFPFrameTypeButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter("property", virtualDeviceFX.getStatusProperty("SFPInSampleRate")));
    }
}
