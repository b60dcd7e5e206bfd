/*
 * Supplies the Madi2 SRC status label with two read-only boolean flags, one for SRC in and one for
 * SRC out. Both come from one slot of a Prodigy MP Madi2 module.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.label;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.label.Madi2SrcIoSRCStatusLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMadi2SrcIoSRCStatusLabel extends Madi2SrcIoSRCStatusLabel {
    /**
     * The input flag goes only to the base constructor. This class returns both properties
     * whatever its value.
     */
    public ProdigyMPMadi2SrcIoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    /**
     * Resolves the Prodigy MP facade, then the module by moduleIdx, then the slot by slotIdx, and
     * returns its srcIn property.
     */
    @Override
    protected ReadOnlyBooleanProperty getSrcInEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(moduleIdx).getSlotFacade(slotIdx).srcInProperty();
    }

    /**
     * Uses the same lookup chain as the method above but returns srcOut, so both flags come from
     * the same slot.
     */
    @Override
    protected ReadOnlyBooleanProperty getSrcOutEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(moduleIdx).getSlotFacade(slotIdx).srcOutProperty();
    }
}
