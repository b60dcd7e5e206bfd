/*
 * Size-52 meter eye showing the device's input channel type at index 3.
 */
package pro.alvetro.directout.device.exbox.gui.home.eye;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HomeSGLowerMeterEye extends SGInputMetersEye {
    public HomeSGLowerMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 52, 3);
    }
}
