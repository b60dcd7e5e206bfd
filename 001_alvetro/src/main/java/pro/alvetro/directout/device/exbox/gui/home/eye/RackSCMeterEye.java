/*
 * Size-24 meter eye showing the device's input channel type at index 2.
 */
package pro.alvetro.directout.device.exbox.gui.home.eye;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackSCMeterEye extends SGInputMetersEye {
    public RackSCMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 24, 2);
    }
}
