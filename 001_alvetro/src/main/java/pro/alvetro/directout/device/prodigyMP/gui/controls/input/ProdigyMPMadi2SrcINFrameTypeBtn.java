/*
 * Adapts the Madi2Src input frame type button to the ProdigyMP by overriding the lookup hook so it
 * returns the module facade that the device's ProdigyMP DSP facade holds for the given module
 * index; all other behaviour comes from the base button.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.input;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.input.madi2src.Madi2SrcINFrameTypeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcINFrameTypeBtn extends Madi2SrcINFrameTypeBtn {

    public ProdigyMPMadi2SrcINFrameTypeBtn(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, module, slot);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(module);
    }
}
