/*
 * Frame-type button for the SC input: the type comes from status rxSCFrameType, and the button
 * disables on the SCLockSync no-signal code.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SCInputFrameTypeButton extends InputFrameTypeBaseButton {
    public SCInputFrameTypeButton(VirtualDeviceFX virtualDeviceFX) {
        // These keys must match the ones read in InputFrameTypeBaseButton.linkToProperties.
        super(virtualDeviceFX,
                new DefaultControlParameter("property", virtualDeviceFX.getStatusProperty("rxSCFrameType")),
                new DefaultControlParameter("syncProperty", virtualDeviceFX.getStatusProperty("SCLockSync"))
                );
    }
}
