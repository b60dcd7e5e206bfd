/*
 * Eye mode label fixed to type "OUT", so its text ends in "O".
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.rack.labels;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPRackEyeOUTLabel extends ProdigyMPRackEyeLabel {
    public ProdigyMPRackEyeOUTLabel(VirtualDeviceFX virtualDevice, int eyeNumber) {
        super(virtualDevice, "OUT", eyeNumber);
    }
}
