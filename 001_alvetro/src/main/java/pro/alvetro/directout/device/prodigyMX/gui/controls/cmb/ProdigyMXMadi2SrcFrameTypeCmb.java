/*
 * Ties the inherited Madi2 source frame-type combo box to a Prodigy MX device by supplying its
 * module facade: the device facade's network facade for the module index, then that network's
 * Madi2 module facade. The slot index goes to the parent unchanged.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.cmb;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFrameTypeCmb;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcFrameTypeCmb extends Madi2SrcFrameTypeCmb {
    public ProdigyMXMadi2SrcFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, module, slot);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(module).getMadi2ModuleFacade();
    }
}
