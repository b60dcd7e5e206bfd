/*
 * Points the shared MADI SRC current-range button at the MC DSP facade, so the button shows the
 * sample-rate range status of one slot on the MADI module.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.Madi2SrcIoCurrentRangeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcIoCurrentRangeBtn extends Madi2SrcIoCurrentRangeBtn {

    public ProdigyMCMadi2SrcIoCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        // The module index is always passed as 0, so callers choose only the slot.
        super(virtualDeviceFX, 0, slotIdx);
    }

    @Override
    protected ReadOnlyObjectProperty<ASMData.ClockRange> getClockRangeProperty(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(slotIdx).srcFsStatusProperty();
    }
}
