/*
 * Points the shared Netbase Duo current-range button at the MC DSP facade, so the button shows the
 * sample-rate range status of one slot on the Netbase Duo module.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.NetbaseDuoCurrentRangeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNetbaseDuoCurrentRangeBtn extends NetbaseDuoCurrentRangeBtn {

    public ProdigyMCNetbaseDuoCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        // Module index is fixed at 0 here, so only slotIdx selects which slot's status is read.
        super(virtualDeviceFX, 0, slotIdx);
    }

    @Override
    protected ReadOnlyObjectProperty<ASMData.ClockRange> getClockRangeProperty(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx).srcFsStatusProperty();
    }
}
