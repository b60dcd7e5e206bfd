/*
 * Input meter eye for netbase sub-slot 0. It adds no behaviour to its base, so it keeps the base
 * channel offset, unlike the B, C and D eyes, which bind theirs.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadiNetbaseInputAMeterEye extends ProdigyMXBasicMadiNetbaseInputMeterEye {
    public ProdigyMXMadiNetbaseInputAMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot theSlot) {
        super(virtualDeviceFX, moduleFacade, 0, theSlot);
    }
}
