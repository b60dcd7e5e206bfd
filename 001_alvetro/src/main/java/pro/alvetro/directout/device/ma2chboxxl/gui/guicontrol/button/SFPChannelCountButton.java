/*
 * Channel-count button bound to the SFPInChannelCount status property, which it hands to
 * ChannelCountButton under the "property" parameter name; it adds no behaviour of its own.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SFPChannelCountButton extends ChannelCountButton {
    public SFPChannelCountButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter("property", virtualDeviceFX.getStatusProperty("SFPInChannelCount")));
    }
}
