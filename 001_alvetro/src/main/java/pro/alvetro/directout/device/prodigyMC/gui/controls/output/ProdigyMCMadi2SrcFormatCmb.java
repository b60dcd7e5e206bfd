/*
 * A format combo for one slot, with the module fixed at 0 in the base constructor call.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.output;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFormatCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcFormatCmb extends Madi2SrcFormatCmb {

    public ProdigyMCMadi2SrcFormatCmb(VirtualDeviceFX virtualDeviceFX, int slot) {
        super(virtualDeviceFX, 0, slot);
    }

    /**
     * The module argument is not read, so every slot gets the MADI2 module facade of this device's
     * DSP facade.
     */
    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();
    }
}
