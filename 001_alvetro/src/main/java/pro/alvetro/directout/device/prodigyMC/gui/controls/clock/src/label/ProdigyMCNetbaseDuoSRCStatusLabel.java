/*
 * Supplies the shared Netbase Duo SRC status label with the slot's SRC-enabled flag, read from the
 * MC DSP facade's Netbase Duo module at the given slot.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.label;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.label.NetbaseDuoSRCStatusLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNetbaseDuoSRCStatusLabel extends NetbaseDuoSRCStatusLabel {

    public ProdigyMCNetbaseDuoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        // Module index is fixed at 0, and one SRC flag serves the whole slot.
        super(virtualDeviceFX, 0, slotIdx);
    }

    @Override
    protected ReadOnlyBooleanProperty getSRCEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx).srcProperty();
    }
}
