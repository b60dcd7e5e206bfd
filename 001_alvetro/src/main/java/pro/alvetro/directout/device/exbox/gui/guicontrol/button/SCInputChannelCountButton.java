/*
 * Binds the channel-count button to the SC input, reading the count from status rxSCChannelCount
 * and the sync state from SCLockSync.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SCInputChannelCountButton extends InputChannelCountBaseButton{

    public SCInputChannelCountButton(VirtualDeviceFX virtualDeviceFX) {
        // The parameter key names match those the frame-type buttons use.
        super(virtualDeviceFX,
            new DefaultControlParameter("property", virtualDeviceFX.getStatusProperty("rxSCChannelCount")),
            new DefaultControlParameter("syncProperty", virtualDeviceFX.getStatusProperty("SCLockSync"))
        );

    }
}
