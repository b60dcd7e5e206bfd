/*
 * Eye mode label fixed to type "IN", so its text ends in "I".
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.rack.labels;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPRackEyeINLabel extends ProdigyMPRackEyeLabel {
    public ProdigyMPRackEyeINLabel(VirtualDeviceFX virtualDevice, int eyeNumber) {
        super(virtualDevice, "IN", eyeNumber);
    }
}
