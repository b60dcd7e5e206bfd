/*
 * Frame-type button for the SFP input, reading status rxSFPFrameType and disabling on the
 * SFPLockSync no-signal code.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SFPInputFrameTypeButton extends InputFrameTypeBaseButton {

    public SFPInputFrameTypeButton(VirtualDeviceFX virtualDeviceFX) {
        // Keys "property" and "syncProperty" are the ones
        // InputFrameTypeBaseButton.linkToProperties looks up.
        super(virtualDeviceFX,
                new DefaultControlParameter("property", virtualDeviceFX.getStatusProperty("rxSFPFrameType")),
                new DefaultControlParameter("syncProperty", virtualDeviceFX.getStatusProperty("SFPLockSync")));
    }
}
