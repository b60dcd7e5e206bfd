/*
 * Adapts the shared Prodigy MADI2 SRC IO firmware label to the Prodigy MX. It supplies the MADI2
 * facade from the network module selected by the inherited moduleIdx.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.label.madi2srcio;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.label.madi2srcio.ProdigyMadi2SrcIoFirmwareLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcIoFirmwareLabel extends ProdigyMadi2SrcIoFirmwareLabel {

    public ProdigyMXMadi2SrcIoFirmwareLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        super(virtualDeviceFX, moduleIdx);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcIoModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade();
    }
}
