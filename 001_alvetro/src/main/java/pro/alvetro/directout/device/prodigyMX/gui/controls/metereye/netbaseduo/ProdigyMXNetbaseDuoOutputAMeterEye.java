/*
 * Output meter for the first block (index 0) of a Netbase Duo slot; it keeps the parent's unbound
 * channel offset of 0.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.netbaseduo;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoOutputAMeterEye extends ProdigyMXNetbaseDuoOutputMeterEye {
    public ProdigyMXNetbaseDuoOutputAMeterEye(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot) {
        super(virtualDeviceFX, slot, 0);
    }
}
