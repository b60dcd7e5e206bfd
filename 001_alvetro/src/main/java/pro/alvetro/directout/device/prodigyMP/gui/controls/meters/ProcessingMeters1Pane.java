/*
 * MetersPane fixed to pane number 1, which selects its channel block, slot and labels.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.meters;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProcessingMeters1Pane extends MetersPane {

    public ProcessingMeters1Pane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 1);
    }

}
