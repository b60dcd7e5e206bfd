/*
 * MetersPane fixed to pane number 3, which selects its channel block, slot and labels.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.meters;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProcessingMeters3Pane extends MetersPane {

    public ProcessingMeters3Pane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 3);
    }

}
