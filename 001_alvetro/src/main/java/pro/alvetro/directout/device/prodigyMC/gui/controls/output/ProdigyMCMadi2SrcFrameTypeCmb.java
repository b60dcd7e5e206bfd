/*
 * A frame-type combo for one module and slot, whose MADI2 module facade comes from this device's
 * DSP facade.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.output;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFrameTypeCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcFrameTypeCmb extends Madi2SrcFrameTypeCmb {

    public ProdigyMCMadi2SrcFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, module, slot);
    }

    /**
     * The module is passed to the base constructor but not read here, so every instance on a
     * device shares one facade.
     */
    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();
    }
}
