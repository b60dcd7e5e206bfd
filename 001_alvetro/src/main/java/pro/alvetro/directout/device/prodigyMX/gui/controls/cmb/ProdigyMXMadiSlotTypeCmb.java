/*
 * Slot-type combo box that lists every ProdigyData.MADISlot constant. It uses the constructor that
 * takes no VirtualDeviceFX, so the parent receives null for the device.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.cmb;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;

public class ProdigyMXMadiSlotTypeCmb extends ProdigyMXSlotTypeCmb<ProdigyData.MADISlot> {
    public ProdigyMXMadiSlotTypeCmb(SlotFacade slotFacade) {
        super(slotFacade);
    }

    @Override
    protected ProdigyData.MADISlot[] getMembers() {
        return ProdigyData.MADISlot.values();
    }
}
