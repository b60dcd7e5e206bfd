/*
 * Channel count button for MADI-2 inputs that reuses the shared Madi2SrcINChannelCountBtn and
 * supplies this device's MADI-2 module facade.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.input;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.input.madi2src.Madi2SrcINChannelCountBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcINChannelCountBtn extends Madi2SrcINChannelCountBtn {

    public ProdigyMCMadi2SrcINChannelCountBtn(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, module, slot);
    }

    /**
     * Resolves the facade from the ProdigyMCDspFacade instance for this device.
     */
    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();
    }
}
