/*
 * Connects the Madi2 source current-range button to the Prodigy MP model. It gives the button the
 * read-only srcFsStatus ClockRange property of one slot on one Madi2 module.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.Madi2SrcIoCurrentRangeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcIoCurrentRangeBtn extends Madi2SrcIoCurrentRangeBtn {
    /**
     * Passes all arguments to the base class unchanged. The override below reads the inherited
     * moduleIdx and slotIdx fields, not these parameters.
     */
    public ProdigyMPMadi2SrcIoCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Fetches the device's ProdigyMPDspFacade on each call, then goes from module index to slot
     * index. Because the property is read-only, the button can observe the range but not write it.
     */
    @Override
    protected ReadOnlyObjectProperty<ASMData.ClockRange> getClockRangeProperty(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(moduleIdx).getSlotFacade(slotIdx).srcFsStatusProperty();
    }
}
