/*
 * Read-only channel-count display for the BNC input: it hands the device status property
 * BNCInChannelCount to ChannelCountButton under the key "property", which that class reads and
 * turns into its label.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BNCChannelCountButton extends ChannelCountButton {

    public BNCChannelCountButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter("property", virtualDeviceFX.getStatusProperty("BNCInChannelCount")));
    }
}
