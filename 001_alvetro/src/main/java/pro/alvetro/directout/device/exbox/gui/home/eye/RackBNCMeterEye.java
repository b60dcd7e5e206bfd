/*
 * Size-24 meter eye showing the device's input channel type at index 1.
 */
package pro.alvetro.directout.device.exbox.gui.home.eye;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackBNCMeterEye extends SGInputMetersEye {
    public RackBNCMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 24, 1);
    }
}
