/*
 * MetersPane fixed to pane number 2, which selects its channel block, slot and labels.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.meters;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProcessingMeters2Pane extends MetersPane {

    public ProcessingMeters2Pane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 2);
    }

}
