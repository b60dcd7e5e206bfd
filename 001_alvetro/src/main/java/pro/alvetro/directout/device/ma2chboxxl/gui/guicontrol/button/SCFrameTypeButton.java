/*
 * Frame-type button bound to the SCInSampleRate status property, passed to FrameTypeButton under
 * the "property" parameter name; it adds no behaviour of its own.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SCFrameTypeButton extends FrameTypeButton {
    public SCFrameTypeButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter("property", virtualDeviceFX.getStatusProperty("SCInSampleRate")));
    }
}
