/*
 * Slot-type combo box that lists every ProdigyData.NetworkSlot constant. Unlike the MADI variant,
 * it passes the slot facade's own VirtualDeviceFX to the parent. The parent's label code casts
 * this facade to ProdigyMXNetworkFacade for RAV items.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.cmb;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;

public class ProdigyMXNetSlotTypeCmb extends ProdigyMXSlotTypeCmb<ProdigyData.NetworkSlot> {

    public ProdigyMXNetSlotTypeCmb(SlotFacade slotFacade) {
        super(slotFacade.getVirtualDeviceFX(), slotFacade);
    }

    @Override
    protected ProdigyData.NetworkSlot[] getMembers() {
        return ProdigyData.NetworkSlot.values();
    }
}
