/*
 * Shows the channel count of the BNC input by reusing InputChannelCountBaseButton. It passes the
 * rxBNCChannelCount status property under "property" and BNCLockSync under "syncProperty", which
 * are the keys the base class reads back.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BNCInputChannelCountButton extends InputChannelCountBaseButton {

    public BNCInputChannelCountButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                new DefaultControlParameter("property", virtualDeviceFX.getStatusProperty("rxBNCChannelCount")),
                new DefaultControlParameter("syncProperty", virtualDeviceFX.getStatusProperty("BNCLockSync")));
    }

}
