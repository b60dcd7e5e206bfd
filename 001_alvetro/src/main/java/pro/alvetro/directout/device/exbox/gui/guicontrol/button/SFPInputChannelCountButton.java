/*
 * Binds the channel-count button to the SFP input, with the count from status rxSFPChannelCount
 * and the sync state from SFPLockSync.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SFPInputChannelCountButton extends InputChannelCountBaseButton {

    public SFPInputChannelCountButton(VirtualDeviceFX virtualDeviceFX) {
        // The parameter keys are the same as in the SC variant, so only the status names differ.
        super(virtualDeviceFX,
                new DefaultControlParameter("property", virtualDeviceFX.getStatusProperty("rxSFPChannelCount")),
                new DefaultControlParameter("syncProperty", virtualDeviceFX.getStatusProperty("SFPLockSync"))
        );
    }
}
