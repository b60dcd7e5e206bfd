/*
 * Size-52 meter eye showing the device's input channel type at index 4.
 */
package pro.alvetro.directout.device.exbox.gui.home.eye;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HomeSGUpperMeterEye extends SGInputMetersEye {
    public HomeSGUpperMeterEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 52, 4);
    }
}
