/*
 * Supplies the Netbase Duo SRC status label with a single read-only SRC flag from one slot of a
 * Prodigy MP Netbase Duo module.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.label;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.label.NetbaseDuoSRCStatusLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNetbaseDuoSRCStatusLabel extends NetbaseDuoSRCStatusLabel {
    public ProdigyMPNetbaseDuoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Looks up facade, module and slot on every call and returns the slot's src property. No input
     * or output variant exists here, unlike the Madi2 label.
     */
    @Override
    protected ReadOnlyBooleanProperty getSRCEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMPDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade(moduleIdx).getSlotFacade(slotIdx).srcProperty();
    }
}
