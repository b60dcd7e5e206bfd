/*
 * MetersPane fixed to pane number 4, which selects its channel block, slot and labels.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.meters;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProcessingMeters4Pane extends MetersPane {

    public ProcessingMeters4Pane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 4);
    }

}
