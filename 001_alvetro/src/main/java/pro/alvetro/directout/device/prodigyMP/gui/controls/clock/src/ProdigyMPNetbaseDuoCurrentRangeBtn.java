/*
 * Connects the Netbase Duo current-range button to the Prodigy MP model. It gives the button the
 * read-only srcFsStatus ClockRange property of one slot on one Netbase Duo module.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.NetbaseDuoCurrentRangeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNetbaseDuoCurrentRangeBtn extends NetbaseDuoCurrentRangeBtn {
    /**
     * Passes arguments through unchanged; the override reads the inherited moduleIdx and slotIdx.
     */
    public ProdigyMPNetbaseDuoCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Follows the same path as the Madi2 variant but through getNetbaseDuoModuleFacade. A
     * moduleIdx that points at a Madi2 module therefore reaches a different facade family.
     */
    @Override
    protected ReadOnlyObjectProperty<ASMData.ClockRange> getClockRangeProperty(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade(moduleIdx).getSlotFacade(slotIdx).srcFsStatusProperty();
    }
}
