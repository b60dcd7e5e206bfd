/*
 * A legacy frame-type combo for one module and slot; its MADI2 module facade comes from this
 * device's DSP facade rather than from a per-module lookup.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.output;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcLegacyFrameTypeCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcLegacyFrameTypeCmb extends Madi2SrcLegacyFrameTypeCmb {

    public ProdigyMCMadi2SrcLegacyFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, module, slot);
    }

    /**
     * The module argument is not read; every module and slot receives the same DSP-owned MADI2
     * facade.
     */
    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();
    }
}
