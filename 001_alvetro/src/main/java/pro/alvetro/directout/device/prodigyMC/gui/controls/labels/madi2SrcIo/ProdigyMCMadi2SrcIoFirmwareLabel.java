/*
 * Adapts the shared MADI2 SRC IO firmware label to this device type. It passes 0 to the parent
 * constructor and supplies the MADI2 module facade from the DSP facade instance looked up for the
 * given device.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.labels.madi2SrcIo;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.label.madi2srcio.ProdigyMadi2SrcIoFirmwareLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcIoFirmwareLabel extends ProdigyMadi2SrcIoFirmwareLabel {

    public ProdigyMCMadi2SrcIoFirmwareLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,0);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcIoModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();
    }
}
