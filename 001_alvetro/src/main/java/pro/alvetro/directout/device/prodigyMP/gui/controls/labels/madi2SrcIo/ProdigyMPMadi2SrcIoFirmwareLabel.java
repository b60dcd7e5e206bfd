/*
 * Supplies the MADI2 SRC I/O module facade to the inherited firmware label. It looks up the module
 * at moduleIdx through this device's ProdigyMPDspFacade instance.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.labels.madi2SrcIo;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.label.madi2srcio.ProdigyMadi2SrcIoFirmwareLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcIoFirmwareLabel extends ProdigyMadi2SrcIoFirmwareLabel {

    public ProdigyMPMadi2SrcIoFirmwareLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx) {
        super(virtualDeviceFX, moduleIdx);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcIoModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        // The facade is fetched through getInstance on every call instead of being cached in this
        // label.
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(moduleIdx);
    }
}
