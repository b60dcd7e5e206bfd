/*
 * Output meter eye for the first slot (index 0) of a MADI/Netbase module. Unlike the B to D eyes,
 * it leaves linkToProperties untouched, so no channel offset is bound here.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadiNetbaseOutputAMeterEye extends ProdigyMXBasicMadiNetbaseOutputMeterEye {

    public ProdigyMXMadiNetbaseOutputAMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, ProdigyMXFacade.Slot theSlot) {
        super(virtualDeviceFX, moduleFacade, 0, theSlot);
    }
}
