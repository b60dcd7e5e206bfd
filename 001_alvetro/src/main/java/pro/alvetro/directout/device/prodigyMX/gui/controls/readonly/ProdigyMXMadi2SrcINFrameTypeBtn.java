/*
 * Read-only MADI2 frame-type button for a Prodigy MX device that keeps the generic behaviour of
 * its parent and changes only where the MADI2 module facade comes from.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.readonly;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.input.madi2src.Madi2SrcINFrameTypeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcINFrameTypeBtn extends Madi2SrcINFrameTypeBtn {

    public ProdigyMXMadi2SrcINFrameTypeBtn(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, module, slot);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        // Walks from the device-wide facade for this virtual device to the network facade at the
        // given module index, then to its MADI2 module facade; the slot plays no part in this
        // lookup.
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(module).getMadi2ModuleFacade();
    }

}
