/*
 * Size-52 meter eye showing the device's input channel type at index 1.
 */
package pro.alvetro.directout.device.exbox.gui.home.eye;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HomeBNCMeterEye extends SGInputMetersEye {
    public HomeBNCMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 52, 1);
    }
}
